/*
 * Sets its content view in the constructor, so views can be looked up before show().
 */
package com.brameria.mmtestdrive.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 用指定布局和主题创建的对话框，创建后即可 findViewById
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutResId, int theme) {
		super(context, theme);
		setContentView(layoutResId);
	}
}
