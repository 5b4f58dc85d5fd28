/*
 * Starts an activity with an id string under the extra key "bean", which the target activity reads
 * back.
 */
package com.brameria.mmtestdrive.util;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public class TurnToActivityUtils {

	/**
	 * 打开页面，id 放在 extra "bean" 中
	 */
	public static void turnToNormalActivity(Context context, Class<?> cls, String id) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("bean", id);
		// Expects an Activity context, since no FLAG_ACTIVITY_NEW_TASK is added.
		context.startActivity(intent);
	}
}
