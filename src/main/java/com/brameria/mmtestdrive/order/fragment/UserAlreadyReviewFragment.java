/*
 * Lists the user's test-drive orders with state "3" in a pull-to-refresh XListView, ten per page,
 * and opens TestDriverDetailsActivity for a tapped row. dealLogicAfterInitView marks the views
 * ready, and getDatas loads page one only while the fragment is visible. getAlreadyReview replaces
 * the list on the first load or a refresh, while getAlreadyReviewMore appends the next page. Both
 * share pageIndex, userOrderBeans and the adapter. Each loader checks the network itself before it
 * builds a request.
 */
package com.brameria.mmtestdrive.order.fragment;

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
import com.brameria.mmtestdrive.order.adapter.UserAlreadyReviewAdapter;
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

public class UserAlreadyReviewFragment extends BaseFragment {
	@ViewInject(R.id.btn_test_driver)
	private Button btn_test_driver;
	private static final String tag = "UserAlreadyReviewFragment";
	private UserAlreadyReviewAdapter alreadyReviewAdapter;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	private List<UserOrderBean> userOrderBeans;
	/**
	 * Stays true until the first pull-down refresh sets it false; it decides whether a load shows
	 * a progress dialog or stops the refresh header.
	 */
	private boolean flag = true;
	/**
	 * The 1-based page to request next; refresh resets it to 1 and load-more raises it before
	 * requesting.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Sent as the state filter with every request from this fragment.
	 */
	private String state = "3";
	/**
	 * Set once the views are injected; getDatas waits for it.
	 */
	private boolean isPrepared;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.already_review_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		alreadyReviewAdapter = new UserAlreadyReviewAdapter(context);
		userOrderBeans = new ArrayList<UserOrderBean>();

	}

	@Override
	protected void initView(View container) {
		ViewUtils.inject(this, container);
		btn_test_driver.setOnClickListener(this);
		// Load-more stays off until a full first page arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Takes the item from the list's own adapter, so the position needs no header
				// offset; a null item opens nothing.
				UserOrderBean userOrderBean = (UserOrderBean) parent.getAdapter().getItem(position);
				if (userOrderBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", userOrderBean);
					// The details screen gets the order under "key" and type 3, passed through
					// startNextActivity.
					bundle.putInt("type", 3);
					startNextActivity(TestDriverDetailsActivity.class, bundle);
				}
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					// Stopped here as well, because no request will run to stop it.
					xlistview.stopRefresh();
				} else {
					// From now on, loads end by stopping the refresh header rather than closing a
					// dialog.
					flag = false;
					pageIndex = 1;
					getAlreadyReview();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Raised before the request; a failed or offline load undoes it.
					pageIndex++;
					getAlreadyReviewMore();
				}
			}
		});

	}

	@Override
	protected void dealLogicAfterInitView() {
		// Order matters: getDatas loads nothing until this is true.
		isPrepared = true;
		getDatas();
	}

	/**
	 * Loads page one only when the views exist and the base fragment reports itself visible;
	 * dealLogicAfterInitView calls it once the views are ready.
	 */
	@Override
	protected void getDatas() {
		if (isPrepared && baseIsVisibleToUser) {
			getAlreadyReview();
		}
	}

	@Override
	protected void onclickEvent(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		// Opens CarTypeActivity to start a new booking, with type "3", state "0" and
		// flag_testdrive true.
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

	/** 获取已经评价的订单 */
	private void getAlreadyReview() {

		// The first load reaches this method from getDatas as well as from onRefresh, so it checks
		// the network again; when offline it shows a toast and sends nothing.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("state", state);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			Request request = RequestMaker.getInstance().getRequest(map, new UserOrderParser(),
					ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
			// The dialog appears only while flag is true; the callback reads the same flag to
			// close the matching indicator.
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
							// On code 0 the response list replaces the rows and the adapter is
							// attached again. A non-zero code or a null result only logs and
							// leaves the old rows.
							userOrderBeans = result.userOrderBeans;
							alreadyReviewAdapter.setAlreadyReviewBeans(userOrderBeans);
							xlistview.setAdapter(alreadyReviewAdapter);
							alreadyReviewAdapter.notifyDataSetChanged();

							// A first page with fewer than pageSize rows ends paging: 6 rows turn
							// load-more off, 10 keep it on.
							if (userOrderBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}

							// An empty result shows the empty-state layout.
							if (StringUtil.isNullOrEmpty(userOrderBeans)) {
								rl_relativeLayout.setVisibility(View.VISIBLE);
							} else {
								rl_relativeLayout.setVisibility(View.GONE);
							}
							LogUtil.log(tag, Log.INFO, "获取已评价的订单成功");
						} else {
							LogUtil.log(tag, Log.INFO,
									getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	/** 获取已经评价的订单加载更多 */
	private void getAlreadyReviewMore() {
		// Runs with pageIndex already raised by onLoadMore.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			pageIndex--;
		} else {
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
					// The footer is reset before any branch so it never stays in its loading
					// state.
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							// Appends the new page to the rows already shown.
							userOrderBeans.addAll(result.userOrderBeans);
							alreadyReviewAdapter.setAlreadyReviewBeans(userOrderBeans);
							alreadyReviewAdapter.notifyDataSetChanged();

							// Tests only the page just received: after 10 + 10 rows, a third page
							// of 4 turns load-more off.
							if (result.userOrderBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
							LogUtil.log(tag, Log.INFO, "获取已评价的订单成功");
						} else {
							pageIndex--;
							LogUtil.log(tag, Log.INFO,
									getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}

				}

			});
		}
	}
}
