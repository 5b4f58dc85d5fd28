/*
 * Lists the signed-in user's test-drive orders in states 1 and 6 in a pull-to-refresh XListView,
 * fetched page by page from the test-drive order endpoint. getWaitingConfirm reloads page 1 and
 * replaces userOrderBeans, while getWaitingConfirmMore appends the next page to that list. Both
 * share pageIndex, the adapter and the load-more switch. Loading starts only after initView has
 * run and the fragment is visible, and two broadcast receivers trigger later reloads. Tapping a
 * row routes by order state, and state 6 rows first fetch the server time before opening their
 * details screen.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.ServerTimeParser;
import com.brameria.mmtestdrive.framework.response.ServerTimeResponse;
import com.brameria.mmtestdrive.order.activity.ShopTestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.activity.TestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.UserWaitingConfirmAdapter;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.order.parser.UserOrderParser;
import com.brameria.mmtestdrive.order.response.UserOrderResponse;
import com.brameria.mmtestdrive.testdriver.activity.BeautyPayCashierActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserWaitingConfirmFragment extends BaseFragment {

	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private UserWaitingConfirmAdapter waitingConfirmAdapter;

	@ViewInject(R.id.btn_test_driver)
	private Button btn_test_driver;
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	/**
	 * True until the first pull-to-refresh, and while true a reload shows the progress dialog.
	 * Once onRefresh sets it false, every later reload, broadcast-triggered ones included, stops
	 * the refresh header instead, since nothing here sets it back.
	 */
	private boolean flag = true;
	private List<UserOrderBean> userOrderBeans;
	/**
	 * One-based page number sent to the server. getWaitingConfirm resets it to 1 and onLoadMore
	 * advances it, so after two successful load-mores it is 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Comma-separated states sent to the server; the click handler acts only on states -1, 1 and
	 * 6.
	 */
	private String state = "1,6";
	/**
	 * Set once the views are injected, so getDatas cannot load before xlistview and
	 * rl_relativeLayout exist.
	 */
	private boolean isPrepared;

	/** 广播 **/
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Registered in onResume and unregistered in onPause, so it fires only while the fragment
		// is resumed, and even then reloads only when this page is the visible one.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getUserVisibleHint()) {
				getWaitingConfirm();
			}
		}
	};
	/** 广播 **/
	BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver() {
		// Registered in onResume but unregistered only in onDestroy, so it reloads the list even
		// while the fragment is paused or hidden.
		@Override
		public void onReceive(Context context, Intent intent) {
			getWaitingConfirm();
		}
	};

	private static final String tag = "UserWaitingConfirmFragment";

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.waiting_confirm_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// The list starts empty so getWaitingConfirmMore always has a list to append to.
		waitingConfirmAdapter = new UserWaitingConfirmAdapter(context);
		userOrderBeans = new ArrayList<UserOrderBean>();
	}

	@Override
	protected void initView(View view) {
		// Injection must come first, because the annotated fields stay null until it runs and the
		// listener setup below would fail.
		ViewUtils.inject(this, view);
		btn_test_driver.setOnClickListener(this);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header, so data rows start at 1 and map to
				// adapter index position - 1. For example, position 3 reads item 2.
				if (position == 0) {
					LogUtil.log(tag, Log.INFO, "点击的是下拉刷新的布局");
				} else {
					UserOrderBean userOrderBean = (UserOrderBean) waitingConfirmAdapter.getItem(position - 1);
					// -1 已失效，1 待选择，6 已选择
					if ("-1".equals(userOrderBean.state)) {
						showToast("此订单已失效");
					} else if ("1".equals(userOrderBean.state)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("key", userOrderBean);
						bundle.putInt("type", 1);
						startNextActivity(TestDriverDetailsActivity.class, bundle);
						// Has the fragment tagged user_test_driver register for this action
						// through its own registerReceiver, after the details screen is started.
						IntentFilter filter = new IntentFilter("com.waitingconfirm");
						((UserTestDriverOrderFragment) getFragmentManager().findFragmentByTag("user_test_driver")).registerReceiver(filter);
					} else if ("6".equals(userOrderBean.state)) {
						// The details screen for state 6 opens only after the server-time request
						// succeeds.
						getServerTime(userOrderBean);
					}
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
				} else {
					// From here on, this and every later reload end by stopping the refresh
					// header; see flag.
					flag = false;
					pageIndex = 1;
					getWaitingConfirm();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				} else {
					// The index is advanced before the request and is rolled back if it fails,
					// so a failed load retries that page on the next attempt.
					pageIndex++;
					getWaitingConfirmMore();
				}
			}
		});

		// The adapter's row button passes the order id and service money to the cashier screen.
		waitingConfirmAdapter.setListener(new UserWaitingConfirmAdapter.SetOnClickListener() {

			@Override
			public void setOnClickListener(UserOrderBean userOrderBean) {
				Bundle bundle = new Bundle();
				bundle.clear();
				bundle.putString("cardriveorderId", userOrderBean.cardriveorderId);
				bundle.putString("serviceMoney", userOrderBean.serviceMoney);
				startNextActivity(BeautyPayCashierActivity.class, bundle);

			}
		});

	}

	@Override
	protected void dealLogicAfterInitView() {
		// Also tries to load at once, which does nothing unless baseIsVisibleToUser is already
		// true.
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas() {
		if (isPrepared && baseIsVisibleToUser == true) {
			// Clears the order value kept in the JPush shared preferences before each visible
			// load.
			softApplication.jPushSharedPrefHelper.setJPushSPOrder("");
			getWaitingConfirm();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.touser.drive");
		context.registerReceiver(broadcastReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.beautypay.cashier");

		context.registerReceiver(broadcastReceiver1, intentFilter1);
	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(broadcastReceiver1);
	}

	@Override
	protected void onclickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.btn_test_driver:
			bundle.clear();
			// Opens the car-type picker with type 3, state 0 and flag_testdrive set.
			bundle.putString("type", "3");
			bundle.putString("state", "0");
			bundle.putBoolean("flag_testdrive", true);
			startNextActivity(CarTypeActivity.class, bundle);
			break;
		}

	}

	// 获取待确定的订单
	private void getWaitingConfirm() {
		// Without a network only a toast appears, and the list and pageIndex stay as they were.
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Always page 1, so a refresh or broadcast drops pages added by load-more, and the
			// next load-more asks for page 2.
			pageIndex = 1;
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("state", state);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(map, new UserOrderParser(), ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {
				@Override
				public void onComplete(UserOrderResponse result, String s) {
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (result != null) {
						if (result.code == 0) {
							// The server's list replaces the local one, so later appends extend
							// this new list.
							userOrderBeans = result.userOrderBeans;
							waitingConfirmAdapter.setWaitingConfirmBeans(userOrderBeans);
							xlistview.setAdapter(waitingConfirmAdapter);
							waitingConfirmAdapter.notifyDataSetChanged();

							// Fewer than 10 rows means there is no further page, so a reply of 7
							// rows hides load-more and exactly 10 shows it. This literal matches
							// pageSize.
							if (userOrderBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
							// An empty reply shows rl_relativeLayout; any rows hide it.
							if (StringUtil.isNullOrEmpty(userOrderBeans)) {
								rl_relativeLayout.setVisibility(View.VISIBLE);
							} else {
								rl_relativeLayout.setVisibility(View.GONE);
							}
							LogUtil.log(tag, Log.INFO, "获取待确认的订单成功");
						} else {
							// On a nonzero code, or no result, only logs are written, and the list
							// and load-more switch keep their previous state.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	// 加载下一页待确定的订单
	private void getWaitingConfirmMore() {
		// No network check is needed here, since onLoadMore checks before advancing pageIndex.
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(map, new UserOrderParser(), ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {
			@Override
			public void onComplete(UserOrderResponse result, String s) {
				xlistview.stopLoadMore();
				if (result != null) {
					if (result.code == 0) {
						// Appends to the list from the last page-1 load, then hands that same list
						// back to the adapter.
						userOrderBeans.addAll(result.userOrderBeans);
						waitingConfirmAdapter.setWaitingConfirmBeans(userOrderBeans);
						waitingConfirmAdapter.notifyDataSetChanged();
						// 本页不足一页时不再加载更多
						if (result.userOrderBeans.size() < pageSize) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						LogUtil.log(tag, Log.INFO, "获取待选择的订单成功");
					} else {
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					pageIndex--;
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * Sends an empty parameter map to the server-time endpoint and shows a dialog until the reply
	 * arrives. The order bean is final so the callback can forward it.
	 */
	public void getServerTime(final UserOrderBean waitingConfirmBean) {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			Request request = RequestMaker.getInstance().getRequest(map, new ServerTimeParser(), ServerInterfaceDefinition.OPT_GET_SERVER_TIME);

			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ServerTimeResponse>() {

				@Override
				public void onComplete(ServerTimeResponse result, String s) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							Bundle bundle = new Bundle();
							// The server's nowTime goes under systemTime, together with the order
							// under key.
							bundle.putString("systemTime", result.nowTime);
							bundle.putSerializable("key", waitingConfirmBean);
							startNextActivity(ShopTestDriverDetailsActivity.class, bundle);
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

}
