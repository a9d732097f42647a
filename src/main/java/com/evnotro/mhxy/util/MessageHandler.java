/*
 * Runs work sent as messages: handleMessage casts each message's obj to HandlerMission and calls
 * exec on the handler's looper thread; any other obj type throws ClassCastException.
 */
package com.evnotro.mhxy.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
	public interface HandlerMission {
		public void exec();
	}

	public MessageHandler() {
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		((HandlerMission) msg.obj).exec();
	}
}
