package com.brameria.mmtestdrive.contant;

import android.content.Context;

import com.brameria.mmtestdrive.application.SoftApplication;

import java.io.File;

/**
 * 常量
 */
public class Constants {

	/** 服务器地址，默认取系统属性 mmtestdrive.server */
	public static String SERVER_URL = System.getProperty("mmtestdrive.server", "http://localhost:8080");

	/** 拍照图片的保存目录 */
	public static final String FILE_PATH_PHOTO = getFileDir("photo");

	/** 分享图片的保存目录 */
	public static final String FILE_PATH_SHARE = getFileDir("share");

	/**
	 * 应用外部缓存目录下的子目录（无外部存储时用内部缓存目录），不存在则创建
	 */
	private static String getFileDir(String name) {
		Context context = SoftApplication.softApplication;
		File base = context == null ? null : context.getExternalCacheDir();
		if (base == null) {
			base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getCacheDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
