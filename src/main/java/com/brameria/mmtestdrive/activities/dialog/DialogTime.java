/*
 * Builds a themed dialog from dialog_time and exposes its lv_dialog ListView so the caller can
 * attach an adapter and item handling.
 */
package com.brameria.mmtestdrive.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.brameria.mmtestdrive.R;

/**
 * 带一个选项列表的弹窗，列表由调用者设置适配器
 */
public class DialogTime extends Dialog {

	private ListView listView;

	public DialogTime(Context context, int theme) {
		super(context, theme);
		// The content view must be set before findViewById, otherwise the list lookup would return
		// null.
		setContentView(R.layout.dialog_time);
		listView = (ListView) findViewById(R.id.lv_dialog);
	}

	public ListView getListView() {
		return listView;
	}
}
