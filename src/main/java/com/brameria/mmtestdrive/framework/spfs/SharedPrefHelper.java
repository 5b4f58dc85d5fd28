package com.brameria.mmtestdrive.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.mmtestdrive.application.SoftApplication;

public class SharedPrefHelper {
	private static SharedPrefHelper sharedPrefHelper = null;
	private static final String SP_FILE_NAME = "APP_SPH";
	private static SharedPreferences sharedPreferences;
	private static Context appContext;

	public static synchronized SharedPrefHelper getInstance() {
		// 以当前的 Application 为准（应用重建后重新取）
		if (sharedPrefHelper == null || appContext != SoftApplication.softApplication) {
			appContext = SoftApplication.softApplication;
			sharedPrefHelper = new SharedPrefHelper(SoftApplication.softApplication);
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper(Context context) {
		sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 纬度 */
	public void setLatitude(String latitude) {
		sharedPreferences.edit().putString("latitude", latitude).commit();
	}

	public String getLatitude() {
		return sharedPreferences.getString("latitude", "");
	}

	/** 经度 */
	public void setLongitude(String longitude) {
		sharedPreferences.edit().putString("longitude", longitude).commit();
	}

	public String getLongitude() {
		return sharedPreferences.getString("longitude", "");
	}

	/** 手机号 */
	public void setPhoneNumber(String phoneNumber) {
		sharedPreferences.edit().putString("phoneNumber", phoneNumber).commit();
	}

	public String getPhoneNumber() {
		return sharedPreferences.getString("phoneNumber", "");
	}

	/** 密码 */
	public void setPassword(String password) {
		sharedPreferences.edit().putString("password", password).commit();
	}

	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	/** 是否记住账号（自动登录） */
	public void setRememberAccount(boolean rememberAccount) {
		sharedPreferences.edit().putBoolean("rememberAccount", rememberAccount).commit();
	}

	public boolean isRememberAccount() {
		return sharedPreferences.getBoolean("rememberAccount", false);
	}
}
