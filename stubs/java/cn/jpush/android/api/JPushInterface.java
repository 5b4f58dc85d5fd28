// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface): push state (stopped, alias, tags)
// kept in memory; deliverPush(...) hands a push to the app's own receiver the way the push service does.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTER";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 接收推送的应用广播接收器 */
	private static final String RECEIVER_CLASS = "com.brameria.mmtestdrive.receiver.JPushReceiver";

	private static boolean pushStopped;
	private static String alias;
	private static Set<String> tags = new HashSet<String>();

	/**
	 * Empty here, whereas the library's init starts the push service and device registration, so
	 * this stub never produces a registration ID.
	 */
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static synchronized void stopPush(Context context) {
		pushStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		pushStopped = false;
	}

	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		// Here a null alias or null tags overwrite the stored values, whereas the library takes
		// null as "leave that value unchanged"; nothing is sent to a push server.
		JPushInterface.tags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
	}

	/**
	 * 推送到达：以 action 和 extras 组成广播 Intent，交给应用的 JPushReceiver（每次新建一个，如系统对清单中的接收器所做）。
	 * 推送已停止时不送达，返回 false。
	 */
	public static boolean deliverPush(Context context, String action, Bundle extras) {
		if (isPushStopped(context)) {
			return false;
		}
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), RECEIVER_CLASS);
		intent.putExtras(extras == null ? new Bundle() : extras);
		try {
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(RECEIVER_CLASS).newInstance();
			receiver.onReceive(context.getApplicationContext(), intent);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return true;
	}
}
