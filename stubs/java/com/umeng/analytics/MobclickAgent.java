/*
 * Stand-in for Umeng analytics' MobclickAgent: the served AAR's classes fail JVM verification under
 * Robolectric (see README). It records no page visits and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
