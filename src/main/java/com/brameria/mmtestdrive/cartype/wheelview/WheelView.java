/*
 * Custom wheel picker that draws adapter rows itself instead of holding child views: onDraw asks
 * the adapter for the current item and its neighbours, measures each into a full-width row, paints
 * it shifted by scrollingOffset, then draws two lines framing the middle row. Drags pass through a
 * GestureDetector into doScroll, flings run a Scroller that computeScroll drains into doScroll
 * each frame, and a release or a finished fling calls justify to snap to a whole row. currentItem
 * and scrollingOffset are the shared state, and index changes go through setCurrentItem, which
 * clamps and notifies listeners.
 */
package com.brameria.mmtestdrive.cartype.wheelview;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.brameria.mmtestdrive.cartype.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮选择器：竖直显示 visibleItems 行，当前项在中间，可拖动和惯性滑动，停下时对齐到整行
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** 当前项偏离中间的距离，向下为正 */
	private int scrollingOffset = 0;
	/**
	 * Cached row height in px; 0 means not measured yet, see getItemHeight.
	 */
	private int itemHeight = 0;
	/** 每一行用过的View，传给adapter复用 */
	private View[] rowViews = new View[0];

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Last Scroller y seen by computeScroll, so only the difference is applied each frame; reset
	 * to 0 as each fling starts at y 0.
	 */
	private int lastScrollY;
	private final Paint linePaint = new Paint();

	/**
	 * Any adapter data change just triggers a redraw; currentItem is not re-clamped here.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so it is negated to make a
				// downward drag positive, matching scrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Flings from 0 with effectively unbounded limits; doScroll clamps at the ends and
				// stops the scroller there.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
		linePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Two extra slots cover the partly visible rows above and below, since onDraw visits
		// visibleItems/2+1 rows on each side.
		rowViews = new View[visibleItems + 2];
		// Height is re-measured from the new adapter's first item.
		itemHeight = 0;
		scrollingOffset = 0;
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Recycled views are dropped because the slot count changes.
		rowViews = new View[visibleItems + 2];
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项（超出范围时取最近的一项），改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamped into range, e.g. index 12 with 10 items becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		// The offset is reset even when the index is unchanged, so the selected row snaps to the
		// centre.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// Measures the first item unconstrained; the height is cached only when nonzero,
			// otherwise 40dp is returned and measuring is tried again on the next call.
			View view = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				return (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width falls back to 100dp only when unconstrained; height is the given size when
		// EXACTLY, else visibleItems rows, e.g. 5 x 40 px = 200 px, limited by any AT_MOST bound.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (100 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// Top of the centre row; e.g. a height of 200 with 40 px rows gives 80.
		int centerTop = (getHeight() - h) / 2;
		// One row more than half on each side so rows sliding in during a scroll are drawn, e.g. 5
		// visible gives i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			int slot = i + half;
			// Guards an even visibleItems, where 2*half+1 rows exceed the visibleItems+2 slots.
			if (slot >= rowViews.length) {
				continue;
			}
			// Passing the view from the same slot lets the adapter reuse it; the returned view is
			// stored back in that slot.
			View view = viewAdapter.getItem(index, rowViews[slot], null);
			rowViews[slot] = view;
			if (view == null) {
				continue;
			}
			// Row views are not attached to any parent, so they are measured and laid out by hand
			// before drawing.
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, centerTop + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 中间选中行的上下两条线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release the detector did not consume, such as one without a fling, with no scroll
		// running, snaps to the nearest row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * 滚动 delta 像素，越过半行时改变当前项；到两端时停住
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Whole rows crossed, truncated toward zero; e.g. offset 95 with 40 px rows gives steps 2,
		// pos currentItem-2 and a remaining offset of 15.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		int offset = scrollingOffset - steps * h;
		// At the first item the wheel stops: pos below 0, or pos 0 with a further downward offset,
		// pins to item 0 with zero offset and halts any fling; the next branch does the same at
		// the last item.
		if (pos <= 0 && (pos < 0 || offset > 0)) {
			pos = 0;
			offset = 0;
			scroller.forceFinished(true);
		} else if (pos >= count - 1 && (pos > count - 1 || offset < 0)) {
			pos = count - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		if (pos != currentItem) {
			// setCurrentItem zeros scrollingOffset, so the remainder is written after it.
			setCurrentItem(pos);
		}
		scrollingOffset = offset;
		invalidate();
	}

	/** 对齐到最近的一行 */
	private void justify() {
		int h = getItemHeight();
		// More than half a row past centre moves one item; e.g. with 40 px rows an offset of 25
		// selects the previous item, while 15 keeps the current one.
		if (scrollingOffset > h / 2) {
			setCurrentItem(currentItem - 1);
		} else if (scrollingOffset < -h / 2) {
			setCurrentItem(currentItem + 1);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Drives a fling: each frame applies the scroller's movement since the last frame, then
		// snaps once it ends or keeps requesting frames.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}
}
