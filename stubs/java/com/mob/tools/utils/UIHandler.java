// Stand-in for MobTools (com.mob.tools.utils.UIHandler, shipped with ShareSDK): hands a message to a
// Handler.Callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private static Handler handler;

	private static synchronized Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return sendMessageDelayed(msg, 0, callback);
	}

	public static boolean sendMessageDelayed(final Message msg, long delayMillis, final Handler.Callback callback) {
		return handler().postDelayed(new Runnable() {
			public void run() {
				callback.handleMessage(msg);
			}
		}, delayMillis);
	}
}
