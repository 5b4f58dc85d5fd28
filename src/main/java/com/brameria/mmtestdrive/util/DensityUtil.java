/*
 * Reads screen size and pixel density from the context's display metrics for sizing layouts.
 */
package com.brameria.mmtestdrive.util;

import android.content.Context;

/**
 * 屏幕尺寸与dp/px换算
 */
public class DensityUtil {

	/** 屏幕宽度（px） */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
		// 4.5 + 0.5 becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
