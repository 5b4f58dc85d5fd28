/*
 * Both touch hooks pass pinch input to a ScaleGestureDetector. The shared scale field, when above
 * 1, or any multi-finger event, keeps ViewPager's own paging out of the gesture. The zoomed page
 * is chosen when a pinch starts, and selecting a page resets the scale to 1 on the last zoomed
 * view.
 */
package com.brameria.mmtestdrive.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 看大图用的ViewPager：两指缩放当前页（1到3倍），放大时不翻页，换页时恢复原大小
 */
public class ZoomViewPage extends ViewPager {

	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector scaleDetector;
	private View zoomView;
	private float scale = 1f;

	public ZoomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				zoomView = findCurrentView();
				return zoomView != null;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoom(scale * detector.getScaleFactor());
				return true;
			}
		});
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setZoom(1f);
			}
		});
	}

	private void setZoom(float s) {
		// Clamped to 1..MAX_SCALE, so pinching in below 1 stays at 1, and 2.5 times 1.5 stops at
		// 3.
		scale = Math.max(1f, Math.min(MAX_SCALE, s));
		if (zoomView != null) {
			zoomView.setScaleX(scale);
			zoomView.setScaleY(scale);
		}
	}

	/** 当前显示在屏幕上的那一页 */
	private View findCurrentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The visible page is the child whose left edge equals the scroll offset; during a
			// swipe no child matches, so zooming does not start.
			if (child.getLeft() - getScrollX() == 0) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		// While zoomed or touched with several fingers, the pager never intercepts, so the page
		// keeps the touch.
		if (scale > 1f || ev.getPointerCount() > 1) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the base pager is treated as not intercepting.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		// In the same cases, the event is consumed without paging.
		if (scale > 1f || ev.getPointerCount() > 1) {
			return true;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
