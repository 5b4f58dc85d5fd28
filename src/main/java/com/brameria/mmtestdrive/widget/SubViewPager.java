/*
 * Taps reach the detector only when the caller feeds it touch events; the pager does not feed it
 * itself.
 */
package com.brameria.mmtestdrive.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 轮播图用的ViewPager：调用者把触摸事件交给 getGestureDetector()，单击时回调当前页的位置
 */
public class SubViewPager extends ViewPager {

	private onSimpleClickListener onSimpleClickListener;
	private GestureDetector gestureDetector;

	public SubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onSimpleClickListener != null) {
					onSimpleClickListener.setOnSimpleClickListenr(getCurrentItem());
				}
				// The tap is reported as consumed even when no listener is set.
				return true;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		this.onSimpleClickListener = listener;
	}

	/**
	 * 单击监听
	 */
	public interface onSimpleClickListener {
		public void setOnSimpleClickListenr(int position);
	}
}
