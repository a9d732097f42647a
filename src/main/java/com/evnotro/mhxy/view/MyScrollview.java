/*
 * ScrollView whose touch interception can be switched off by a static flag shared by all
 * instances.
 */
package com.evnotro.mhxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {
	
	/**
	 * Static, so setting it false affects every MyScrollview; each constructor resets it to true.
	 */
	public static boolean bTouchEfficent =true;

	public MyScrollview(Context context)  {
		super(context);
		bTouchEfficent=true;
	}

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		bTouchEfficent=true;
	}

	public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bTouchEfficent=true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is false this returns false, so touch events go on to the children instead
		// of scrolling.
		if(bTouchEfficent){
			return super.onInterceptTouchEvent(ev);
		}else {
			return bTouchEfficent;
		}
	}
}
