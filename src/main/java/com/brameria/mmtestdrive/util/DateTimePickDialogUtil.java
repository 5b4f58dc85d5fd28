/*
 * Builds a wheel-style date and time picker dialog whose title follows the selection and whose
 * confirm button writes the chosen moment into a TextView. A single Calendar is the shared state:
 * dateTimePicKDialog seeds it from initDateTime, both picker listeners write changes into it
 * through update, and format reads it for both the title and the result. Seconds are always forced
 * to zero.
 */
package com.brameria.mmtestdrive.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 日期+时间选择对话框，选好后把 yyyy-MM-dd HH:mm:ss 写进 TextView
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final Activity activity;
	private final String initDateTime;
	/**
	 * Starts at the current time and is overwritten by initDateTime only when that parses.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private AlertDialog ad;
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * @param initDateTime 初始时间（yyyy-MM-dd HH:mm:ss），为空时用当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出选择框
	 * 
	 * @param inputDate 显示结果的TextView
	 * @param minDateTime 可选的最早日期（yyyy-MM-dd HH:mm:ss），为空时不限
	 */
	@SuppressWarnings("deprecation")
	public AlertDialog dateTimePicKDialog(final TextView inputDate, String minDateTime) {
		// getMillisecondsFromString returns 0 for null, empty or malformed input, so in those
		// cases the calendar keeps the current time.
		long init = DateUtil.getMillisecondsFromString(initDateTime);
		if (init > 0) {
			calendar.setTimeInMillis(init);
		}
		// Holo主题下两个选择器都是滚轮样式
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		LinearLayout layout = new LinearLayout(builder.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(builder.getContext());
		timePicker = new TimePicker(builder.getContext());
		layout.addView(datePicker);
		layout.addView(timePicker);
		datePicker.setCalendarViewShown(false);
		long min = DateUtil.getMillisecondsFromString(minDateTime);
		if (min > 0) {
			// Taking the smaller value keeps the initial date from falling before the allowed
			// minimum; for example, a minimum of tomorrow with an initial time of today sets the
			// minimum date to today.
			datePicker.setMinDate(Math.min(min, calendar.getTimeInMillis()));
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		// The listeners are attached before the dialog exists, so ad is still null at that point
		// and update checks for it.
		ad = builder.setTitle(format("yyyy年MM月dd日 HH:mm")).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Writes in DateUtil.PATTERN so DateUtil can parse the text back; seconds
						// are always 00.
						inputDate.setText(format(DateUtil.PATTERN));
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		update();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		update();
	}

	/** 把选择器的值记下并显示在标题上 */
	@SuppressWarnings("deprecation")
	private void update() {
		// Reads both pickers together so that a change to either one keeps the other's fields;
		// seconds reset to 0.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		if (ad != null) {
			ad.setTitle(format("yyyy年MM月dd日 HH:mm"));
		}
	}

	private String format(String pattern) {
		calendar.set(Calendar.SECOND, 0);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
