/*
 * Keeps four push-related marker strings (order, news, grab-single, quotation) in a private
 * SharedPreferences file behind a single shared instance. Each setter commits one key at once, and
 * each getter returns "" when that key was never written, so callers can test for emptiness.
 */
package com.brameria.mmtestdrive.receiver;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushSharedPrefHelper {
	/**
	 * Created by the first getInstance call; every later call returns this object, and the Context
	 * passed then is ignored.
	 */
	private static JPushSharedPrefHelper jPushSharedPrefHelper = null;
	private static final String SP_FILE_NAME = "JPUSH_SPH";
	/**
	 * Static, but assigned only by the constructor, so it is set once together with the singleton.
	 */
	private static SharedPreferences sharedPreferences;

	public static synchronized JPushSharedPrefHelper getInstance(Context context) {
		if (jPushSharedPrefHelper == null) {
			synchronized (JPushSharedPrefHelper.class) {
				if (jPushSharedPrefHelper == null) {
					jPushSharedPrefHelper = new JPushSharedPrefHelper(context);
				}
			}
		}
		return jPushSharedPrefHelper;
	}

	private JPushSharedPrefHelper(Context context) {
		sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 订单 */
	public void setJPushSPOrder(String jPushSPOrder) {
		// commit writes before returning; its boolean success result is discarded.
		sharedPreferences.edit().putString("jPushSPOrder", jPushSPOrder).commit();
	}

	public String getJPushSPOrder() {
		return sharedPreferences.getString("jPushSPOrder", "");
	}

	/** 消息*/
	public void setJPushSPNews(String jPushSPNews) {
		sharedPreferences.edit().putString("jPushSPNews", jPushSPNews).commit();
	}

	public String getJPushSPNews() {
		return sharedPreferences.getString("jPushSPNews", "");
	}

	/** 我的单子 */
	public void setJPushSPGrabSingle(String jPushSPGrabSingle) {
		sharedPreferences.edit().putString("jPushSPGrabSingle", jPushSPGrabSingle).commit();
	}

	public String getJPushSPGrabSingle() {
		return sharedPreferences.getString("jPushSPGrabSingle", "");
	}

	/** 报价 */
	public void setJPushSPQuotation(String jPushSPQuotation) {
		sharedPreferences.edit().putString("jPushSPQuotation", jPushSPQuotation).commit();
	}

	public String getJPushSPQuotation() {
		return sharedPreferences.getString("jPushSPQuotation", "");
	}
}
