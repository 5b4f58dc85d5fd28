/*
 * Abstract two-button dialog. onCreate inflates alertdialog_two, sizes the window, sends clicks
 * from both text views to one listener and makes the dialog non-cancelable. Subclasses supply what
 * each button does.
 */
package com.brameria.mmtestdrive.cartype.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;

public abstract class DialogTwo extends Dialog implements View.OnClickListener {
	private TextView tv_dialog_msg;
	private TextView tv_guanbi,yv_tosee;

	public DialogTwo(Context context, int theme) {
		super(context, theme);
	}

	public DialogTwo(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdialog_two);
		tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
		tv_guanbi = (TextView) findViewById(R.id.tv_guanbi);
		
		yv_tosee = (TextView) findViewById(R.id.yv_tosee);
		setDialogSize(700, 400);
		// 设置点击事件监听器
		tv_guanbi.setOnClickListener(this);
		yv_tosee.setOnClickListener(this);
		setCancelable(false);// 设置默认为不可取消
	}

	/**
	 * Returns null until onCreate has run, which Dialog does on the first show, so set the message
	 * text after showing.
	 */
	public TextView getTextView() {
		return tv_dialog_msg;
	}

	/**
	 * 设置dialog的大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setDialogSize(int width, int height) {
		// Width and height go straight into the window's layout params, so they are pixels, not
		// dp.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Matches by view identity; a click from any other view is ignored.
		if (v == tv_guanbi) {
			clickCallBackFinish();
		} else if (v == yv_tosee) {
			clickCallBackToSee();
		}
	}

	/**
	 * 关闭按钮的点击事件回调
	 */
	public abstract void clickCallBackFinish();
	
	public abstract void clickCallBackToSee();
}
