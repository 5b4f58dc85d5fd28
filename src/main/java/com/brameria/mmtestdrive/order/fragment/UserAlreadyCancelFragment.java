/*
 * Shows the signed-in user's test-drive orders filtered by the state list "-1,4" in a
 * pull-to-refresh XListView, ten per page, and opens a details screen when a row is tapped.
 * dealLogicAfterInitView marks the views ready, and getDatas then fetches page one only if the
 * fragment is also visible. getAlreadyCancel replaces the whole list on the first load or a
 * pull-down refresh, while getMoreAlreadyCancel appends the next page. Both share pageIndex,
 * userOrderBeans and the adapter. The flag field decides whether a load shows a progress dialog or
 * uses the list's own refresh header.
 */
package com.brameria.mmtestdrive.order.fragment;

import android.content.Intent;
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
import com.brameria.mmtestdrive.order.activity.TestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.UserAlreadyCancelAdapter;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.order.parser.UserOrderParser;
import com.brameria.mmtestdrive.order.response.UserOrderResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAlreadyCancelFragment extends BaseFragment {
	private static final String tag = "UserAlreadyCancelFragment";
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private UserAlreadyCancelAdapter alreadyCancelAdapter;
	/**
	 * Rows currently shown; a fresh load replaces this list and load-more grows it, and each time
	 * it is handed back to the adapter.
	 */
	private List<UserOrderBean> userOrderBeans;

	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	/**
	 * Stays true until the first pull-down refresh, which sets it false; nothing here sets it
	 * back, so only loads before that refresh show the blocking progress dialog.
	 */
	private boolean flag = true;
	/**
	 * The 1-based page to request next; refresh resets it to 1 and load-more raises it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the state filter in every request from this fragment.
	 */
	private String state = "-1,4";

	/** 预约试驾按钮 */
	@ViewInject(R.id.btn_test_driver)
	private Button btn_test_driver;
	/** 判断是否已经准备好 */
	private boolean isPrepared;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cancel_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// Created before the views exist so initView and both loaders can use them; the list
		// starts empty so load-more always has a list to append to.
		alreadyCancelAdapter = new UserAlreadyCancelAdapter(context);
		userOrderBeans = new ArrayList<UserOrderBean>();
	}

	@Override
	protected void initView(View container) {
		ViewUtils.inject(this, container);
		btn_test_driver.setOnClickListener(this);

		// Load-more stays off until a page of ten or more rows has arrived.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header row, so data rows are offset by one:
				// tapping position 3 opens adapter item 2.
				if (position == 0) {
					LogUtil.log(tag, Log.INFO, "点击的是下拉刷新的布局");
				} else {
					UserOrderBean alreadyCancelBean = (UserOrderBean) alreadyCancelAdapter.getItem(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", alreadyCancelBean);
					// The order goes under "key" and the fixed type 4 under "type"; startIntent
					// then wraps the bundle into a single extra.
					bundle.putInt("type", 4);
					startIntent(TestDriverDetailsActivity.class, bundle);
				}
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					// With no network no request runs, so the header must be stopped here or it
					// would keep spinning.
					xlistview.stopRefresh();
				} else {
					// From now on, loads end by stopping the refresh header instead of closing a
					// dialog.
					flag = false;
					pageIndex = 1;
					getAlreadyCancel();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The index is raised before the request and is rolled back if the load
					// fails, so a failed page is retried next time.
					pageIndex++;
					getMoreAlreadyCancel();
				}
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		// Must be set before getDatas runs, because getDatas loads nothing until both this and the
		// visibility flag are true.
		isPrepared = true;
		getDatas();
	}

	/**
	 * Loads page one only after the views are injected and the base fragment's visibility flag is
	 * set, so a hidden tab does not fetch.
	 */
	@Override
	protected void getDatas() {
		if (isPrepared && baseIsVisibleToUser) {
			getAlreadyCancel();
		}
	}

	@Override
	protected void onclickEvent(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		// Starts a new booking: CarTypeActivity receives type "3", state "0" and flag_testdrive
		// true.
		case R.id.btn_test_driver:
			bundle.clear();
			bundle.putString("type", "3");
			bundle.putString("state", "0");
			bundle.putBoolean("flag_testdrive", true);
			startNextActivity(CarTypeActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	/**
	 * Nests the whole bundle under the extra name "bundle" rather than as separate extras, so the
	 * target must read it with that key.
	 */
	private void startIntent(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(baseFragmentActivity, clazz);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/** 获取已取消的订单 */
	private void getAlreadyCancel() {
		// Requests page pageIndex with the state filter. On code 0 the response list replaces
		// userOrderBeans and the adapter is attached again. A non-zero code or a null result only
		// logs and leaves the old rows on screen.
		String userId = softApplication.getUserInfo().userId;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		// The dialog appears only for loads before the first refresh; the callback checks the same
		// flag to undo the matching indicator.
		if (flag) {
			showProgressDialog();
		}

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String resultString) {
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (result != null) {
					// 状态码
					if (result.code == 0) {
						userOrderBeans = result.userOrderBeans;
						alreadyCancelAdapter.setAlreadyCancelBeans(userOrderBeans);
						xlistview.setAdapter(alreadyCancelAdapter);
						alreadyCancelAdapter.notifyDataSetChanged();

						// A page shorter than pageSize means there is nothing further: 7 rows turn
						// load-more off, 10 turn it on.
						if (userOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}

						// Shows the empty-state layout when no orders came back.
						if (StringUtil.isNullOrEmpty(userOrderBeans)) {
							rl_relativeLayout.setVisibility(View.VISIBLE);
						} else {
							rl_relativeLayout.setVisibility(View.GONE);
						}
						LogUtil.log(tag, Log.INFO, "获取已取消的订单成功");
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/** 已取消的订单加载更多 */
	private void getMoreAlreadyCancel() {
		// Same request as getAlreadyCancel, but pageIndex has already been raised by onLoadMore
		// and no progress dialog is shown.
		String userId = softApplication.getUserInfo().userId;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String resultString) {
				// Stopped first so the footer resets whatever the outcome.
				xlistview.stopLoadMore();
				if (result != null) {
					// 状态码
					if (result.code == 0) {
						// Appends rather than replaces, so the size check below runs on the whole
						// accumulated list: 10 + 3 rows keeps load-more on.
						userOrderBeans.addAll(result.userOrderBeans);
						alreadyCancelAdapter.setAlreadyCancelBeans(userOrderBeans);
						alreadyCancelAdapter.notifyDataSetChanged();

						if (userOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						LogUtil.log(tag, Log.INFO, "获取已取消的订单成功");
					} else {
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					pageIndex--;
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}

			}

		});
	}

}
