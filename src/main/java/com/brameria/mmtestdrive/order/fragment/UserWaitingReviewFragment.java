/*
 * Shows the signed-in user's test-drive orders with state "2" in a paged pull-to-refresh list,
 * with an empty-state layout and a button that opens the car-type screen. Loading starts only once
 * the view is set up and BaseFragment reports the fragment visible. The first page, and every
 * pull-to-refresh, replaces the list. Load-more appends the next page and, if the request fails,
 * moves pageIndex back. Tapping an order opens its details and asks the sibling fragment tagged
 * "user_test_driver" to register a receiver.
 */
package com.brameria.mmtestdrive.order.fragment;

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
import com.brameria.mmtestdrive.order.activity.TestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.UserWaitingReviewAdapter;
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

/**
 * 用户待评价订单
 * 
 */
public class UserWaitingReviewFragment extends BaseFragment {
	private static final String tag = "UserWaitingReviewFragment";
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	/**
	 * Both request paths share the adapter and userOrderBeans: the first-page callback swaps in
	 * the response's list, and load-more appends to whichever list is current.
	 */
	private UserWaitingReviewAdapter waitingReviewAdapter;
	private List<UserOrderBean> userOrderBeans;
	@ViewInject(R.id.btn_test_driver)
	private Button btn_test_driver;
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	/**
	 * True until the first pull-to-refresh and never set back in this class, so only loads before
	 * that show the progress dialog; later ones close the refresh header instead.
	 */
	private boolean flag = true;// 首次进入用ProgressDialog
	/**
	 * Pages are 1-based; after two load-mores pageIndex is 3, asking for the third page of
	 * pageSize (10) orders.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the "state" request parameter on every call.
	 */
	private String state = "2";// 订单状态
	/**
	 * Set only in dealLogicAfterInitView, so getDatas does nothing before the views are injected.
	 */
	private boolean isPrepared;// 是否初始化完成

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.waiting_review_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// Created before initView so the list and the callbacks always have an adapter and a list
		// to work on.
		waitingReviewAdapter = new UserWaitingReviewAdapter(context);
		userOrderBeans = new ArrayList<UserOrderBean>();
	}

	@Override
	protected void initView(View view) {
		// Must run before any annotated view field is touched, or those fields are still null.
		ViewUtils.inject(this, view);
		btn_test_driver.setOnClickListener(this);
		// Load-more stays off until a first page comes back with a full pageSize of orders.
		xlistview.setPullLoadEnable(false);
		// 跳转到订单详情
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserOrderBean waitBean = (UserOrderBean) parent.getAdapter()
						.getItem(position);
				if (waitBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", waitBean);
					// The order goes under "key" and the number 2 under "type" for the details
					// screen.
					bundle.putInt("type", 2);
					startNextActivity(TestDriverDetailsActivity.class, bundle);
					// 动态注册receiver
					IntentFilter intentFilter = new IntentFilter(
							"com.waitingreview");
					// Needs a UserTestDriverOrderFragment tagged "user_test_driver" in the same
					// FragmentManager; if the lookup returns null, the next line throws.
					UserTestDriverOrderFragment userTestDriverOrderFragment = (UserTestDriverOrderFragment) getFragmentManager()
							.findFragmentByTag("user_test_driver");
					userTestDriverOrderFragment.registerReceiver(intentFilter);

				}
			}

		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 监测网络
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// 刷新数据，并重置回原样
					flag = false;
					pageIndex = 1;
					getWaitingReview();
				}
			}

			@Override
			public void onLoadMore() {
				// 监测网络
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				}
				// 有网络 加载更多
				else {
					// The page is raised before the request; the load-more callback lowers it
					// again on failure, so 2 becomes 3 and goes back to 2 if the request fails.
					pageIndex++;
					getWaitingReviewMore();
				}
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared = true;
		// 加载网络数据
		getDatas();
	}

	@Override
	protected void getDatas() {
		// Both conditions must hold, so a fragment that is built but not visible does not fetch.
		if (isPrepared && baseIsVisibleToUser) {
			// 获取待评价订单
			getWaitingReview();
		}
	}

	@Override
	protected void onclickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_test_driver:
			bundle.clear();
			// The car-type screen gets type "3", state "0" and flag_testdrive true.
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
	 * 获取网络请求，待评价的试驾订单列表
	 */
	private void getWaitingReview() {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("state", state);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(params,
				new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		// The dialog appears only while flag is still true; the callback checks the same flag to
		// decide what to close.
		if (flag) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String tag1) {
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (result != null) {
					if (result.code != 0) {// 请求失败
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_msg)
										+ result.msg);
					} else {// 请求成功

						// The old list is dropped here, so earlier pages added by load-more are
						// lost after a refresh.
						userOrderBeans = result.userOrderBeans;
						waitingReviewAdapter
								.setWaitingReviewBeans(userOrderBeans);
						// The adapter is set again on every successful first-page load.
						xlistview.setAdapter(waitingReviewAdapter);
						waitingReviewAdapter.notifyDataSetChanged();

						// 监听XListView数据是否加载完成
						if (userOrderBeans.size() < pageSize) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						/**
						 * 无订单，显示图片
						 */
						if (StringUtil.isNullOrEmpty(userOrderBeans)) {
							rl_relativeLayout.setVisibility(View.VISIBLE);
						} else {
							rl_relativeLayout.setVisibility(View.GONE);
						}
						LogUtil.log(tag, Log.INFO, "获取待评价的订单成功");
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
	 * 获取网络请求，加载更多待评价的试驾订单
	 */
	private void getWaitingReviewMore() {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("state", state);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(params,
				new UserOrderParser(),
				ServerInterfaceDefinition.OPT_GET_TDRIVER_ORDER);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserOrderResponse>() {

			@Override
			public void onComplete(UserOrderResponse result, String tag1) {
				// The footer is stopped before the result is checked, so it stops on success and
				// failure alike.
				xlistview.stopLoadMore();
				if (result != null) {
					if (result.code != 0) {// 请求失败
						// Moves the page back so the next load-more asks for the same page again.
						pageIndex--;
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(
										R.string.network_request_msg)
										+ result.msg);
					} else {// 请求成功

						// New orders are added after the ones already shown, and the adapter gets
						// the same list again.
						userOrderBeans.addAll(result.userOrderBeans);
						waitingReviewAdapter
								.setWaitingReviewBeans(userOrderBeans);
						waitingReviewAdapter.notifyDataSetChanged();

						// 监听XListView数据是否加载完成
						if (result.userOrderBeans.size() < pageSize) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						LogUtil.log(tag, Log.INFO, "获取待评价的订单成功");
					}
				} else {
					// A null result also moves the page back, so the same page is asked for next
					// time.
					pageIndex--;
					LogUtil.log(tag, Log.INFO,
							getResources().getString(
									R.string.network_request_error));
				}
			}
		});
	}
}
