/*
 * Callback for handing back parsed data, as an Object or a List, or an error.
 */
package com.evnotro.mhxy.util;

import java.util.List;

public interface GetDataBackcall {

	void backcall(Object obj);

	void errorBackcall(Object error);

	void backcall(List<?> lists);
}
