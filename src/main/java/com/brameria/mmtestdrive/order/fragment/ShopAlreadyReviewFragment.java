/*
 * Shows the user's already-reviewed shop test-drive orders (request state "3") in a
 * pull-to-refresh XListView, ten per page. Once dealLogicAfterInitView marks the fragment
 * prepared, getDatas loads page one through getAlreadyReview, which replaces the list and
 * re-attaches the adapter. onRefresh resets to page one and reloads. onLoadMore advances
 * pageIndex, and getAlreadyReviewMore appends the next page to the same list. Both requests send
 * userId, state, pageIndex and pageSize to the same server operation, and a page with fewer than
 * ten rows turns load-more off.
 */
package com.brameria.mmtestdrive.order.fragment;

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
import com.brameria.mmtestdrive.order.activity.ShopTDReviewDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.ShopAlreadyReviewAdapter;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.order.parser.ShopOrderParser;
import com.brameria.mmtestdrive.order.response.ShopOrderResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 4S店已评价订单Fragment
 *
 */

public class ShopAlreadyReviewFragment extends BaseFragment {

	/**
	 * True until the first pull-to-refresh. While true, a full load shows and dismisses the
	 * progress dialog. Once onRefresh sets it false, later full loads end the refresh header
	 * instead. No shown code sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Set in dealLogicAfterInitView. getDatas sends nothing until it is true, so no load starts
	 * before xlistview has been injected.
	 */
	private boolean isPrepared;

	private static final String tag = "ShopAlreadyReviewFragment";

	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private ShopAlreadyReviewAdapter shopAlreadyReviewAdapter;

	private List<ShopOrderBean> shopOrderBeans;

	/**
	 * The 1-based page to request. Refresh resets it to 1 and load-more moves it one ahead, for
	 * example 1, then 2, then 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	// state 3: 已评价
	private String state = "3";

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.already_review_replace, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// The adapter and an empty list are created here. The first successful full load replaces
		// the list with the response's list.
		shopAlreadyReviewAdapter = new ShopAlreadyReviewAdapter(context);
		shopOrderBeans = new ArrayList<ShopOrderBean>();
	}

	@Override
	protected void initView(View view) {

		// Fills the @ViewInject field xlistview from the inflated view, and every xlistview call
		// below depends on this running first.
		ViewUtils.inject(this, view);

		// Load-more stays off until a full load returns at least ten rows.
		xlistview.setPullLoadEnable(false);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入订单详情，type为3
				ShopOrderBean shopOrderBean = (ShopOrderBean) parent.getAdapter().getItem(position);
				// The row object comes from the list view's own adapter at the tapped position,
				// and a null item opens nothing.
				if (null != shopOrderBean) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putSerializable("key", shopOrderBean);
					startNextActivity(ShopTDReviewDetailsActivity.class, bundle);
				}
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Marks the load as refresh-driven, so getAlreadyReview skips the progress
					// dialog and calls stopRefresh when the result arrives.
					flag = false;
					pageIndex = 1;
					pageSize = 10;
					getAlreadyReview();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request and is rolled back if the
					// request fails or returns a non-zero code.
					pageIndex++;
					getAlreadyReviewMore();
				}
			}
		});

	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas() {
		// Loads only when the views are ready and baseIsVisibleToUser is true. If the fragment is
		// not visible when dealLogicAfterInitView calls this, that call sends no request.
		if (isPrepared && baseIsVisibleToUser) {
			getAlreadyReview();
		}
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/**
	 * 获取已评价的试驾订单
	 */
	private void getAlreadyReview() {
		// When offline, the method only toasts and returns before any dialog is shown, so no
		// dialog is left to dismiss.
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new ShopOrderParser(),
				ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);

		if (flag) {
			showProgressDialog();
		}

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {

			@Override
			public void onComplete(ShopOrderResponse result, String resultString) {
				// Ends whichever indicator flag selects, the dialog or the refresh header, before
				// the result is checked, so an error result clears it too.
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (null != result) {
					if (result.code == 0) {
						// Replaces the list with the response's list object, and load-more later
						// appends into this same object.
						shopOrderBeans = result.shopOrderBeans;
						shopAlreadyReviewAdapter.setShopAlreadyReviewBeans(shopOrderBeans);
						// The adapter is set on the list view again on every successful full load,
						// after its data has been swapped.
						xlistview.setAdapter(shopAlreadyReviewAdapter);
						shopAlreadyReviewAdapter.notifyDataSetChanged();
						// With pageSize 10, a first page of 7 rows turns load-more off, and a page
						// of 10 turns it on because another page may exist.
						if (shopOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						LogUtil.log(tag, Log.INFO, "获取已评价的订单成功");
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * 加载更多订单列表
	 */
	private void getAlreadyReviewMore() {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("state", state);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new ShopOrderParser(),
				ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {
			@Override
			public void onComplete(ShopOrderResponse result, String resultString) {
				xlistview.stopLoadMore();
				if (null != result) {
					if (result.code == 0) {
						// Appends to the list that the last full load stored, then hands that same
						// list back to the adapter.
						shopOrderBeans.addAll(result.shopOrderBeans);
						shopAlreadyReviewAdapter.setShopAlreadyReviewBeans(shopOrderBeans);
						shopAlreadyReviewAdapter.notifyDataSetChanged();
						// 本页不足10条时关闭加载更多
						if (result.shopOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
						LogUtil.log(tag, Log.INFO, "获取已评价的订单成功");
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);

						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
								+ result.msg);
						// Undoes the increment made in onLoadMore, so the next pull asks for the
						// same page again. A failed page 3 leaves pageIndex at 2, and the retry
						// goes back to 3.
						pageIndex--;
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					// A null result rolls the page back the same way after logging the generic
					// request error.
					pageIndex--;
				}
			}
		});

	}

}
