/*
 * ExpandableListView that reports the full height of all its rows.
 */
package com.brameria.mmtestdrive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 显示全部条目、不自己滚动的ExpandableListView，用在ScrollView里
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes the list measure every row and report their
		// total height; shifting right by 2 keeps the size within the 30 bits a MeasureSpec can
		// hold.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
