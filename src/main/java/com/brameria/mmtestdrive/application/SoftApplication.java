/*
 * Process-wide holder that, on creation, publishes itself in a static field and initialises the
 * chat, push and share SDKs, then keeps session state: the logged-in user, city and images in
 * static fields, and the login flag and contact map on the instance. Network requests run by
 * handing each Request to a new HttpRequestAsyncTask together with the caller's listener. quit
 * finishes every tracked Activity newest first and empties the list; logout drops the contacts,
 * signs out of the chat service and reports success to the callback.
 */
package com.brameria.mmtestdrive.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.receiver.JPushSharedPrefHelper;
import com.brameria.mmtestdrive.util.CrcUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.domain.User;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用：保存登录用户、当前城市、未销毁的 Activity，并执行所有网络请求。
 */
public class SoftApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	public static SoftApplication softApplication;
	/** 未销毁的 Activity，按打开顺序 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	/** 是否正在下载新版本 */
	public static boolean isAppUpgrading = false;
	/** 当前登录的用户 */
	public static UserInfo userInfo;
	/** 当前城市 */
	private static String city;
	/** 当前用户的图片 */
	private static List<ImagesBean> images;

	public JPushSharedPrefHelper jPushSharedPrefHelper;
	private boolean isLogin = false;
	/** 环信好友 */
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK inits, so the static instance is available from this point on.
		softApplication = this;
		jPushSharedPrefHelper = JPushSharedPrefHelper.getInstance(this);
		EMChat.getInstance().init(this);
		JPushInterface.init(this);
		ShareSDK.initSDK(this);
	}

	public static SoftApplication getInstance() {
		return softApplication;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		SoftApplication.city = city;
	}

	public static List<ImagesBean> getImages() {
		return images;
	}

	public static void setImages(List<ImagesBean> images) {
		SoftApplication.images = images;
	}

	/**
	 * 执行网络请求，结果在主线程回调
	 */
	public void requestNetWork(Request request, HttpRequestAsyncTask.OnCompleteListener<?> onCompleteListener) {
		// A fresh task per call, since an AsyncTask instance can be executed only once.
		new HttpRequestAsyncTask(onCompleteListener).execute(request);
	}

	/**
	 * 由 info 字符串计算 auth 值（info 的 MD5）
	 */
	public String getAuthJsonObject(String paramString) {
		// Any exception from the hash call is printed and an empty string is returned instead, so
		// callers always receive a non-null value.
		try {
			return CrcUtil.MD5(paramString);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		SoftApplication.userInfo = userInfo;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLoginStatus(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 当前应用的版本号
	 */
	public int getAppVersionCode() {
		// Looks up the app's own package; on NameNotFoundException the version code falls back to
		// 0.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 退出应用：关闭所有未销毁的 Activity
	 */
	public void quit() {
		// Iterates from the end so the most recently opened Activity is finished first.
		for (int i = unDestroyActivityList.size() - 1; i >= 0; i--) {
			unDestroyActivityList.get(i).finish();
		}
		// Cleared after the loop so no finished Activity stays tracked.
		unDestroyActivityList.clear();
	}

	/**
	 * 退出环信登录
	 */
	public void logout(EMCallBack callback) {
		// Contacts are dropped before signing out; the callback's onSuccess is then invoked
		// directly on the calling thread once logout() returns.
		setContactList(null);
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
