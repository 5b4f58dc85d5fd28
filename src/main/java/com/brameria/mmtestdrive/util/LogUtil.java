/*
 * Thin wrappers over android.util.Log and Toast; messages pass through String.valueOf, so a null
 * message logs as "null".
 */
package com.brameria.mmtestdrive.util;

import android.util.Log;
import android.widget.Toast;

import com.brameria.mmtestdrive.application.SoftApplication;

/**
 * 日志工具类
 */
public class LogUtil {

	private static final String TAG = "mmtestdrive";

	/**
	 * 按级别打印日志，level 为 android.util.Log 的级别（如 Log.INFO）
	 */
	public static void log(String tag, int level, String msg) {
		Log.println(level, tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void showToast(int resId) {
		// Toasts must be shown from a thread with a Looper, which is normally the main thread.
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}
}
