/*
 * Adds a pull-down refresh header and a pull-up or tap load-more footer to a ListView. The
 * constructor inflates both views, adds the header at once and keeps the footer until the first
 * setAdapter call. onTouchEvent turns finger movement into header height or footer bottom padding,
 * each divided by 1.8. On release it starts a refresh past 60dp or a load past 50dp, and calls the
 * listener. The mPullRefreshing and mPullLoading flags then block new gestures until the caller
 * ends the work with stopRefresh or stopLoadMore.
 */
package com.brameria.mmtestdrive.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 刷新头是第0行，所以条目的 position 要减1。
 */
public class XListView extends ListView {

	/** 手指移动距离与头/尾拉开距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; the default touch branch resets it and the next event
	 * seeds it again.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/** 拉开超过这个高度松手即刷新 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	/** 上拉超过这个距离松手即加载更多 */
	private int mPullLoadDelta;
	/**
	 * Current footer bottom padding in pixels, never negative; it doubles as how far the footer
	 * has been pulled.
	 */
	private int mFooterPull;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards the footer so it is added only once, however often setAdapter is called.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		float density = context.getResources().getDisplayMetrics().density;
		// With density 2.0 this gives a 120px refresh threshold and a 100px load threshold; the
		// cast truncates any fraction.
		mHeaderHeight = (int) (60 * density);
		mPullLoadDelta = (int) (50 * density);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Added with null data and not selectable, so the adapter's getItem returns null for this
		// row.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// A tap on the hint goes through the same guard as a pull, so it does nothing while
		// loading or while load-more is disabled.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the hint so load-more starts switched off until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在调用者添加的头之后、第一次设置adapter时
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a partly pulled header so it does not stay open once pulling is disabled.
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 刷新完成，收起头 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			setHeaderVisibleHeight(0);
		}
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position after a reset, so the first delta of a new gesture is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// headerHeight > 0 lets an open header be pushed back up by moving up; a closed header
			// opens only by moving down. Example: deltaY 36px grows the header by 20px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Moving up gives a negative delta, so subtracting it grows the padding: deltaY
				// -18 adds 10px.
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			mLastY = -1;
			// A header released past the threshold starts a refresh; otherwise it collapses. While
			// refreshing it stays open.
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// Decides before the reset, because setFooterPull(0) clears mFooterPull.
				boolean load = mFooterPull > mPullLoadDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
		if (!mPullRefreshing) {
			// The hint is left alone while refreshing, so the loading text set by startRefresh is
			// not overwritten.
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		mFooterHint.setText(mFooterPull > mPullLoadDelta ? "松开载入更多" : "查看更多");
	}

	private void startRefresh() {
		// Set first so that setHeaderVisibleHeight below leaves the hint for the loading text.
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		mHeaderHint.setText("正在加载...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
