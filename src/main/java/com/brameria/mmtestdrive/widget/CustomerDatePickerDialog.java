/*
 * DatePickerDialog with the Holo light theme whose title shows only the year, set at creation and
 * reset on every date change.
 */
package com.brameria.mmtestdrive.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 只选年份的日期对话框：用滚轮样式（调用者隐藏月、日两列），标题只显示年份
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		setTitle(year + "年");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// The title is set after super so that it replaces any title super sets.
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年");
	}
}
