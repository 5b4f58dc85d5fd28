/*
 * Base for wheel adapters whose rows are single-line, centred TextViews: subclasses supply the
 * count and the text for each index, and this class builds or reuses the TextView and keeps
 * observers in a DataSetObservable.
 */
package com.brameria.mmtestdrive.cartype.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 每项是一行文字的选择器adapter
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	/** 默认文字大小（sp） */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	/**
	 * Holds the observers registered through the two methods below.
	 */
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第 index 项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, which WheelView skips when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view is reused only if it is a TextView; any other view is replaced by a new
		// one.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView instanceof TextView ? convertView : createTextView();
	}

	private TextView createTextView() {
		TextView textView = new TextView(context);
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		// setTextSize with one argument treats 18 as sp.
		textView.setTextSize(DEFAULT_TEXT_SIZE);
		// One line keeps every row the same height, which WheelView measures from the first item.
		textView.setLines(1);
		textView.setBackgroundColor(Color.TRANSPARENT);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
