/*
 * Shows the shop's orders in state "1,6" in a paged pull-to-refresh XListView, and opens the
 * detail screen for a tapped order after fetching the server time. Loading is lazy: getDatas
 * fetches page 1 only once the views are ready and the fragment is visible. A
 * "com.select.shop.drive" broadcast reloads page 1 while the fragment is resumed and visible.
 * getWaitingConfirm is the single loader for the first load, refresh, broadcast and load-more, and
 * it shares pageIndex, flag and shopOrderBeans with its response callback.
 */
package com.brameria.mmtestdrive.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.ServerTimeParser;
import com.brameria.mmtestdrive.framework.response.ServerTimeResponse;
import com.brameria.mmtestdrive.order.activity.ShopTestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.ShopWaitingConfirmAdapter;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.order.parser.ShopOrderParser;
import com.brameria.mmtestdrive.order.response.ShopOrderResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * 商家试驾订单--待确认(state "1,6")：用户已选中本店的订单，点开后在详情页同意试驾
 */
public class ShopWaitingConfirmFragment extends BaseFragment {
	private static final String tag = "ShopWaitingConfirmFragment";
	/**
	 * Set in dealLogicAfterInitView, so getDatas does nothing before the list view exists.
	 */
	private boolean isPrepared;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private ShopWaitingConfirmAdapter shopWaitingConfirmAdapter;
	/**
	 * Replaced on a fresh load and appended to on load-more. Load-more is turned on only by a
	 * successful response, so this list is non-null whenever it is appended to.
	 */
	private List<ShopOrderBean> shopOrderBeans;
	/** 首次加载用进度框，下拉刷新之后用列表的刷新头 */
	private boolean flag = true;
	/**
	 * Advanced before a load-more request and stepped back when that request cannot be sent or
	 * returns no usable page, so the next load-more retries the same page.
	 */
	private int pageIndex = 1;// 当前页序号
	private int pageSize = 10;// 每页显示的条数
	private String state = "1,6";

	/** 用户选中本店(JPush "com.select.shop.drive")时刷新 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only while the page is visible to the user.
			if (getUserVisibleHint()) {
				pageIndex = 1;
				getWaitingConfirm(false);
			}
		}
	};

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shop_order_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		shopWaitingConfirmAdapter = new ShopWaitingConfirmAdapter(context);
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);
		// Load-more stays off until a first page arrives full.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 刷新头的 item 为 null
				ShopOrderBean order = (ShopOrderBean) parent.getAdapter().getItem(position);
				if (order != null) {
					getServerTime(order);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
					return;
				}
				// Once the user has pulled to refresh, flag stays false, so later fresh loads use
				// the refresh header instead of a progress dialog.
				flag = false;
				pageIndex = 1;
				getWaitingConfirm(false);
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				}
				// After page 1, this requests page 2, and pageIndex is already 2 when the call is
				// made.
				pageIndex++;
				getWaitingConfirm(true);
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas() {// 只有准备好了并且对用户可时见才去获取数据
		if (isPrepared && baseIsVisibleToUser) {
			// Restarts at page 1, so a revisit replaces the list instead of appending.
			pageIndex = 1;
			getWaitingConfirm(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removed again in onPause. The pair must match, because unregistering a receiver that is
		// not registered throws.
		context.registerReceiver(broadcastReceiver, new IntentFilter("com.select.shop.drive"));
	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 获取待确认的订单；more 为 true 时加到列表末尾
	 */
	private void getWaitingConfirm(final boolean more) {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			if (more) {
				// The load-more already advanced pageIndex, so the step is undone when no request
				// goes out.
				pageIndex--;
			}
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		maps.put("state", state);
		maps.put("pageIndex", String.valueOf(pageIndex));
		maps.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(maps, new ShopOrderParser(),
				ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);
		// Only a fresh load before any pull-down refresh uses the progress dialog: the first
		// automatic load shows it, and a load-more never does.
		final boolean dialog = flag && !more;
		if (dialog) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {
			@Override
			public void onComplete(ShopOrderResponse result, String errMsg) {
				// Closes exactly the indicator this request opened: the dialog, the load-more
				// footer or the refresh header.
				if (dialog) {
					dismissProgressDialog();
				} else if (more) {
					xlistview.stopLoadMore();
					if (result == null || result.code != 0 || result.shopOrderBeans == null) {
						// If loading page 3 fails, pageIndex returns to 2, so the next pull asks
						// for page 3 again.
						pageIndex--;
					}
				} else {
					xlistview.stopRefresh();
				}
				if (result != null) {
					if (result.code == 0 && result.shopOrderBeans != null) {
						if (more) {
							shopOrderBeans.addAll(result.shopOrderBeans);
						} else {
							// A fresh load replaces the list and drops earlier pages.
							shopOrderBeans = result.shopOrderBeans;
						}
						shopWaitingConfirmAdapter.setShopWaitingConfirmBeans(shopOrderBeans);
						if (!more) {
							// Load-more only notifies, so the list is not reattached to the
							// adapter.
							xlistview.setAdapter(shopWaitingConfirmAdapter);
						}
						// With pageSize 10, a page of 10 rows keeps load-more on and a page of 7
						// turns it off.
						shopWaitingConfirmAdapter.notifyDataSetChanged();
						// 本页不足一页时不再加载更多
						xlistview.setPullLoadEnable(result.shopOrderBeans.size() >= pageSize);
						LogUtil.log(tag, Log.INFO, "获取待确认的订单成功");
					} else {
						// On an error code the list keeps what it showed; only the code and
						// message are logged.
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * 取服务器时间后打开订单详情(倒计时按服务器时间计算)
	 */
	private void getServerTime(final ShopOrderBean shopOrderBean) {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		Request request = RequestMaker.getInstance().getRequest(new HashMap<String, String>(), new ServerTimeParser(),
				ServerInterfaceDefinition.OPT_GET_SERVER_TIME);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ServerTimeResponse>() {
			@Override
			public void onComplete(ServerTimeResponse result, String s) {
				dismissProgressDialog();
				// On any failure nothing opens and only a log line is written, so the user sees
				// the dialog close with no result.
				if (result != null && result.code == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("systemTime", result.nowTime);
					bundle.putSerializable("key", shopOrderBean);
					startNextActivity(ShopTestDriverDetailsActivity.class, bundle);
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	@Override
	protected void onclickEvent(View view) {

	}

}
