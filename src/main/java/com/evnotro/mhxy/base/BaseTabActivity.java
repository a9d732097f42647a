/*
 * Declares a class with no fields or methods.
 */
package com.evnotro.mhxy.base;

public class BaseTabActivity {
}
