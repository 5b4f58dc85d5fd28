/*
 * Horizontal list built on AdapterView that lays out every adapter item side by side and attaches
 * only the items overlapping the visible window. Drags and flings only change mCurrentX or start
 * mScroller, then request a layout. onLayout clamps the offset, recycles children through
 * mRemovedViewQueue and re-adds the visible ones. mChildPositions maps each child index to its
 * adapter position for taps, and a fling keeps itself going by posting new layouts until the
 * scroller finishes.
 */
package com.brameria.mmtestdrive.widget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表，支持拖动、惯性滑动和条目点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前滚动到的横坐标 */
	private int mCurrentX;
	/**
	 * Starts unbounded so no right-edge clamp applies before the content width is known; each
	 * layout then sets it to the content width minus the view width.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Detached views offered back to the adapter as convertView.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	/** 每个子View对应的条目位置 */
	private final List<Integer> mChildPositions = new ArrayList<Integer>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change only needs a relayout, because onLayout rebuilds the children from the
			// adapter every time.
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops the scroll position and all children.
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling on touch down; returning true lets the detector receive
				// the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, which advances the content.
				mCurrentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because the content moves against the finger; the fling is
				// bounded to 0..mMaxX.
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// mChildPositions is filled in the same order as children are added, so
						// child index i maps to its adapter position.
						int position = mChildPositions.get(i);
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	private void reset() {
		mCurrentX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mChildPositions.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// While a fling runs, the scroller's position replaces mCurrentX on each layout.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		// Clamping at an edge also stops the fling; right after a reset mMaxX is MAX_VALUE, so
		// only the left edge applies.
		if (mCurrentX <= 0 || mCurrentX >= mMaxX) {
			mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
			mScroller.forceFinished(true);
		}
		// All children are queued for reuse and every item is re-measured, so each layout costs
		// work for every item in getCount, not only the visible ones.
		for (int i = 0; i < getChildCount(); i++) {
			mRemovedViewQueue.offer(getChildAt(i));
		}
		removeAllViewsInLayout();
		mChildPositions.clear();

		int width = getWidth();
		int height = getHeight();
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, mRemovedViewQueue.poll(), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Default params fill the height and wrap the width.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// A fixed width is measured exactly; otherwise the item may be at most the view's
			// width.
			child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			// An item spans x..x+w in content coordinates and is attached only if that span
			// overlaps mCurrentX..mCurrentX+width. With width 300 and mCurrentX 250, an item at
			// 0..200 is skipped, and one at 200..400 is placed at -50.
			if (x + w > mCurrentX && x < mCurrentX + width) {
				addViewInLayout(child, -1, params, true);
				mChildPositions.add(i);
				child.layout(x - mCurrentX, 0, x - mCurrentX + w, child.getMeasuredHeight());
			} else {
				mRemovedViewQueue.offer(child);
			}
			x += w;
		}
		// Maximum scroll is the total content width minus the view width, or 0 when the content
		// fits; five items of 200 in a 300-wide view give 700.
		mMaxX = Math.max(0, x - width);
		// While a fling is unfinished, each layout posts another one, which is what animates the
		// fling.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first, and the detector sees every event even when a child
		// handled it; the event counts as handled if either one consumed it.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
