// Stand-in for the Umeng push agent (not served by any registry): only the members the app calls, doing nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable() {
	}
}
