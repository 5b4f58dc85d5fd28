package com.brameria.mmtestdrive.framework.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动关闭当前页面
 */
public class RightSwipeActivity extends FragmentActivity {
	/** 是否允许右滑关闭 */
	private boolean canRightSwipe = true;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 水平向右滑过屏幕宽度的三分之一，且水平位移大于竖直位移的两倍
				if (canRightSwipe && e1 != null && e2 != null) {
					float dx = e2.getX() - e1.getX();
					float dy = Math.abs(e2.getY() - e1.getY());
					if (dx > getWindow().getDecorView().getWidth() / 3 && dx > dy * 2) {
						finish();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (canRightSwipe && gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setCanRightSwipe(boolean canRightSwipe) {
		this.canRightSwipe = canRightSwipe;
	}
}
