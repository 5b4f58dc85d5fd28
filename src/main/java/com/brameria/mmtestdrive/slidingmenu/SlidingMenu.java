/*
 * A FrameLayout holding two full-size layers: the menu underneath and the content on top. The open
 * state is the content layer's X translation, which only setOpenOffset changes. setOpenOffset
 * clamps it to the menu width (own width minus mBehindOffset), shows or hides the menu and fades
 * it. A press may start a drag, the drag moves the content, and release settles open or closed.
 */
package com.brameria.mmtestdrive.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下层，内容（above）在上层。打开时内容向一侧移开菜单的宽度
 * （本身宽度减去 behindOffset），露出菜单；可拖动内容开合，打开时点内容露出的部分关闭。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;
	/** 从屏幕边缘拖动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容任意位置拖动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖动打开 */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	/**
	 * The settled state, set only by showMenu and showContent; during a drag it still holds the
	 * state from before the drag.
	 */
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		// The menu starts gone so it neither draws nor takes touches while closed; setOpenOffset
		// makes it visible.
		mViewBehind.setVisibility(View.GONE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48dp in pixels, e.g. 144 at density 3. This is the edge strip where a drag in margin
		// mode may begin.
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 设置菜单（下层）的内容 */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view, params);
	}

	/** 设置内容（上层） */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view, params);
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehindLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 打开时内容仍露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindLayout();
	}

	/** 开合过程中菜单变暗的程度（0到1），完全打开时不暗 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		setOpenOffset(getMenuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		setOpenOffset(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void updateBehindLayout() {
		LayoutParams params = (LayoutParams) mViewBehind.getLayoutParams();
		// The margin is on the content side. With a left menu the right margin is mBehindOffset,
		// the strip of content left visible when the menu is open.
		params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mViewBehind.setLayoutParams(params);
		if (mMenuShowing) {
			setOpenOffset(getMenuWidth());
		}
	}

	private int getMenuWidth() {
		// E.g. width 1080 and offset 200 give 880. Before layout getWidth is 0, so showMenu gives
		// 0 and onSizeChanged opens the menu again later.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** 内容移开的距离（0到菜单宽度） */
	private float getOpenOffset() {
		return Math.abs(mViewAbove.getTranslationX());
	}

	private void setOpenOffset(float offset) {
		int menuWidth = getMenuWidth();
		// Clamped so a drag cannot move the content past fully open or fully closed.
		offset = Math.max(0, Math.min(offset, menuWidth));
		mViewAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
		// While mMenuShowing the menu stays visible even at offset 0, as happens before the first
		// layout.
		mViewBehind.setVisibility(offset > 0 || mMenuShowing ? View.VISIBLE : View.GONE);
		// E.g. an offset of 440 out of 880 is 0.5 open; with mFadeDegree 0.4 the menu alpha is 1 -
		// 0.4 * 0.5 = 0.8.
		float percentOpen = menuWidth > 0 ? offset / menuWidth : (mMenuShowing ? 1 : 0);
		mViewBehind.setAlpha(1 - mFadeDegree * (1 - percentOpen));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			// Posted so the open offset is applied again for the new width after this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					setOpenOffset(getMenuWidth());
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容边缘的阴影
		if (mShadowDrawable != null && mShadowWidth > 0 && getOpenOffset() > 0) {
			// The content's visible edge is its left position plus the translation. With a right
			// menu the shadow goes past the content's right edge instead.
			int edge = (int) (mViewAbove.getLeft() + mViewAbove.getTranslationX());
			if (mMode == RIGHT) {
				edge += mViewAbove.getWidth();
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** 这次按下能否开始拖动 */
	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			return isOnContent(x);
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return mMode == RIGHT ? x > getWidth() - mMarginWidth : x < mMarginWidth;
		}
		return false;
	}

	/** x 是否落在打开时内容露出的部分 */
	private boolean isOnContent(float x) {
		// E.g. a left menu with width 1080 and offset 200 has its visible content strip at x above
		// 880.
		return mMode == RIGHT ? x < mBehindOffset : x > getMenuWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// 打开时点内容露出的部分由菜单处理（关闭）
			return mMenuShowing && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			// Intercepts only after the finger moves past the touch slop from a press that could
			// start a drag, so taps inside the content still reach its children.
			if (!mDragging && canStartDrag(mDownX) && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// Returning false for a press outside the drag area means this view gets no more
			// events from that gesture.
			return canStartDrag(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = canStartDrag(mDownX);
			}
			if (mDragging) {
				float delta = ev.getX() - mLastX;
				// With a right menu the content moves left as it opens, so the finger's delta is
				// negated.
				setOpenOffset(getOpenOffset() + (mMode == RIGHT ? -delta : delta));
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity() * (mMode == RIGHT ? -1 : 1);
				int fling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
				// A fling faster than the system minimum decides by its direction. Otherwise the
				// menu opens if the content is past halfway, e.g. 500 of 880 opens and 400 closes.
				boolean open = Math.abs(velocity) > fling ? velocity > 0 : getOpenOffset() > getMenuWidth() / 2;
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && isOnContent(ev.getX())) {
				showContent();
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return true;
		default:
			return true;
		}
	}
}
