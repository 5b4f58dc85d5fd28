/*
 * Asks the system ConnectivityManager whether the active network is connected.
 */
package com.brameria.mmtestdrive.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetUtil {

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// No active network gives null, which is reported as offline; isConnected does not check
		// that the internet is actually reachable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
