/*
 * Shows the current user's test-drive orders with state "0" in a paged pull-to-refresh list, and
 * opens the appointment screen for a tapped order. Loading starts only once the views are injected
 * and the fragment is visible. getWaitingSelection fetches a page and replaces the list, while
 * pull-to-load-more advances pageIndex and getWaitingSelectionMore appends the next page. Tapping
 * an order first fetches the server's current time, then builds an AppointmentBean from the order
 * and that time and starts AppointmentActivity. The refresh and load-more paths share flag,
 * pageIndex and userOrderBeans.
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
import com.brameria.mmtestdrive.order.adapter.UserWaitingSelectionAdapter;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.order.parser.UserOrderParser;
import com.brameria.mmtestdrive.order.response.UserOrderResponse;
import com.brameria.mmtestdrive.testdriver.activity.AppointmentActivity;
import com.brameria.mmtestdrive.testdriver.bean.AppointmentBean;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserWaitingSelectionFragment extends BaseFragment {
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private UserWaitingSelectionAdapter waitingSelectionAdapter;
	/**
	 * While true, a first-page load shows a blocking progress dialog. onRefresh sets it false and
	 * nothing sets it back, so after the first pull-to-refresh every later first-page load closes
	 * the refresh header instead.
	 */
	private boolean flag = true;
	/**
	 * One-based page number sent to the server. It is reset to 1 on refresh and incremented before
	 * a load-more request.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the page size, but both response handlers compare against the literal 10, so
	 * changing only this field would put the load-more toggle out of step with the pages.
	 */
	private int pageSize = 10;
	/**
	 * Replaced by each first-page response and appended to by load-more; the adapter is handed
	 * this same list.
	 */
	private List<UserOrderBean> userOrderBeans;
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	/**
	 * Order-state filter sent with both list requests.
	 */
	private String state = "0";
	/**
	 * Set only in dealLogicAfterInitView, so getDatas never reaches the list before initView has
	 * injected it.
	 */
	private boolean isPrepared;
	@ViewInject(R.id.btn_test_driver)
	private Button btn_test_driver;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.waiting_selection_replace, null);
	}

	private static final String tag = "UserWaitingSelectionFragment";

	@Override
	protected void dealLogicBeforeInitView() {
		waitingSelectionAdapter = new UserWaitingSelectionAdapter(context);
		userOrderBeans = new ArrayList<UserOrderBean>();

	}

	@Override
	protected void initView(View container) {
		ViewUtils.inject(this, container);
		btn_test_driver.setOnClickListener(this);
		// Load-more stays off until a first page with at least 10 orders arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserOrderBean userOrderBean = (UserOrderBean) parent
						.getAdapter().getItem(position);
				// An item the adapter returns as null is ignored, so no server-time request is
				// made for it.
				if (userOrderBean != null) {
					getServerTime(userOrderBean);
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
				// Switches first-page loads from dialog mode to refresh-header mode before the
				// request is built.
				flag = false;
				pageIndex = 1;
				getWaitingSelection();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				}
				// pageIndex is advanced before the request is sent and is stepped back if the
				// response is missing or not successful.
				pageIndex++;
				getWaitingSelectionMore();
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		// The flag must be set before getDatas, or the first visible load would be skipped.
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas() {
		// Both conditions must hold: the views exist and the base class reports the fragment as
		// visible to the user.
		if (isPrepared && baseIsVisibleToUser) {
			// 拿取数据
			getWaitingSelection();
		}
	}

	@Override
	protected void onclickEvent(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.btn_test_driver:
			bundle.clear();
			// The target screen receives type "3", state "0" and flag_testdrive true.
			bundle.putString("type", "3");
			bundle.putString("state", "0");
			bundle.putBoolean("flag_testdrive", true);
			startNextActivity(CarTypeActivity.class, bundle);
			break;
		}
	}

	public void getWaitingSelection() {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(map,
				new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		// Only the dialog mode shows a dialog; in refresh mode the pull header is already showing
		// progress.
		if (flag) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String resultString) {
				// Closes whichever indicator this load started, matching the branch taken before
				// the request.
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (result != null) {
					if (result.code == 0) {
						// The list reference is replaced, so later load-more pages append to the
						// latest first page.
						userOrderBeans = result.userOrderBeans;
						waitingSelectionAdapter
								.setWaitingSelectionBeans(userOrderBeans);
						xlistview.setAdapter(waitingSelectionAdapter);
						waitingSelectionAdapter.notifyDataSetChanged();
						// For example, 7 orders keeps load-more off, and 10 orders turns it on
						// because another page may exist.
						if (userOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						// The empty-state layout shows only when the returned list is null or
						// empty.
						if (StringUtil.isNullOrEmpty(userOrderBeans)) {
							rl_relativeLayout.setVisibility(View.VISIBLE);
						} else {
							rl_relativeLayout.setVisibility(View.GONE);
						}
						LogUtil.log(tag, Log.INFO,
								"获取待选择的订单成功");
					} else {
						// On a non-zero code the old list stays on screen, and the code and
						// message are only logged.
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_msg)
										+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(
									R.string.network_request_error));

				}
			}
		});
	}

	/**
	 * Unlike the first-page load, this shows no dialog; the load-more footer is the only
	 * indicator.
	 */
	private void getWaitingSelectionMore() {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(map,
				new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String resultString) {
				xlistview.stopLoadMore();
				// The page is stepped back on any failure. For example, if page 2 fails, pageIndex
				// returns to 1, so the next load-more asks for page 2 again.
				if (result == null || result.code != 0) {
					pageIndex--;
				}
				if (result != null) {
					if (result.code == 0) {
						// New orders are appended to the shared list, and the adapter is given it
						// again before being notified.
						userOrderBeans.addAll(result.userOrderBeans);
						waitingSelectionAdapter
								.setWaitingSelectionBeans(userOrderBeans);
						waitingSelectionAdapter.notifyDataSetChanged();
						// Only a full page of exactly 10 leaves load-more on. A page of 4, for
						// example, means no further pages are requested.
						if (result.userOrderBeans.size() == 10) {
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
						}
						LogUtil.log(tag, Log.INFO,
								"获取待选择的订单成功");
					} else {
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_msg)
										+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(
									R.string.network_request_error));

				}
			}
		});
	}

	/**
	 * Fetches the server's current time so the appointment screen gets a server-side nowTime
	 * alongside the order's createTime. The dialog shown here is closed in the callback whatever
	 * the outcome.
	 */
	public void getServerTime(final UserOrderBean waitingSelectionBean) {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// The server-time request is sent with no parameters.
		HashMap<String, String> map = new HashMap<String, String>();
		Request request = RequestMaker.getInstance().getRequest(map,
				new ServerTimeParser(),
				ServerInterfaceDefinition.OPT_GET_SERVER_TIME);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ServerTimeResponse>() {

			@Override
			public void onComplete(ServerTimeResponse result,
					String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						Bundle bundle = new Bundle();
						AppointmentBean appointmentBean = new AppointmentBean();
						appointmentBean.createTime = waitingSelectionBean.createTime;
						appointmentBean.nowTime = result.nowTime;
						// Reading cars.get(0) requires the order to carry at least one car.
						appointmentBean.driveTime = waitingSelectionBean.cars.get(0).driveTime;
						appointmentBean.cardriveorderId = waitingSelectionBean.cardriveorderId;
						appointmentBean.address = waitingSelectionBean.address;
						appointmentBean.carname = waitingSelectionBean.cars.get(0).content;
						appointmentBean.carimge = waitingSelectionBean.cars.get(0).image;
						appointmentBean.createTime = waitingSelectionBean.createTime;
						appointmentBean.service = waitingSelectionBean.service;
						// A second car fills the second-car fields and sets num to "2". Otherwise
						// num is "1" and those fields stay unset.
						if(waitingSelectionBean.cars.size()>1){
							appointmentBean.cartwoimage = waitingSelectionBean.cars.get(1).image;
							appointmentBean.cartwoname = waitingSelectionBean.cars.get(1).content;
							appointmentBean.drivetwotime = waitingSelectionBean.cars.get(1).driveTime;
							appointmentBean.num = "2";
						}else{
							appointmentBean.num = "1";
						}
						ChooseBeautyBean bean = new ChooseBeautyBean();
						// The chosen person is passed on as a ChooseBeautyBean holding the order's
						// drivegirlId and girlname.
						bean.id = waitingSelectionBean.drivegirlId;
						bean.name = waitingSelectionBean.girlname;
						appointmentBean.chooseBeautyBean = bean;
						bundle.putSerializable("key", appointmentBean);
						// Before the activity starts, the fragment tagged "user_test_driver" is
						// asked to register a receiver for this action. The cast requires that
						// fragment to be a UserTestDriverOrderFragment and to be present in this
						// fragment manager.
						IntentFilter intentFilter = new IntentFilter(
								"com.waitingselection");
						UserTestDriverOrderFragment user = (UserTestDriverOrderFragment) getFragmentManager()
								.findFragmentByTag("user_test_driver");
						user.registerReceiver(intentFilter);
						startNextActivity(AppointmentActivity.class, bundle);
					} else {
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_msg)
										+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(
									R.string.network_request_error));

				}
			}
		});
	}

	/**
	 * Any broadcast delivered to this receiver reloads the list through getWaitingSelection,
	 * keeping the current pageIndex and flag.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getWaitingSelection();
		}
	};
}
