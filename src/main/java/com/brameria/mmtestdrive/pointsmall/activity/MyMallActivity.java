/*
 * Lists the user's redeemed mall items page by page, and opens an item's detail screen when a row
 * is tapped. It sends the same mall goods list request as the coupon screen, but with empty type
 * and state filters. getMyCoupons loads page one, at start and on pull-to-refresh, and replaces
 * the list. getMyCouponsMore appends the next page. pageIndex, flag and myCouponsInfos are shared
 * between these calls and their callbacks. pageIndex is advanced before a load-more and moved back
 * if the request is not sent or fails.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.pointsmall.adapter.MyMallAdapter;
import com.brameria.mmtestdrive.pointsmall.bean.MyCouponsInfo;
import com.brameria.mmtestdrive.pointsmall.parser.MyCouponsParser;
import com.brameria.mmtestdrive.pointsmall.response.MyCouponsResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMallActivity extends BaseActivity {

	private static final String tag = "MyMallActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	private MyMallAdapter myMallAdapter;

	/**
	 * Backing list for the adapter. A page-one load replaces it, and later pages are appended to
	 * it.
	 */
	private List<MyCouponsInfo> myCouponsInfos;

	// 当前页
	private int pageIndex = 1;

	// 每页条数
	private int pageSize = 10;

	/**
	 * Empty filters, sent as they are with every request. The coupon screen instead takes these
	 * values from its caller.
	 */
	private String type = "";
	private String state = "";

	/**
	 * True only until the first pull-to-refresh. While true, page-one loads use the progress
	 * dialog; afterwards onComplete stops the refresh header instead.
	 */
	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mymall);
	}

	@Override
	public void dealLogicBeforeInitView() {
		myCouponsInfos = new ArrayList<MyCouponsInfo>();
		myMallAdapter = new MyMallAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("我的商城");

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is shifted down by one before the adapter is asked, so list
				// position 1 maps to adapter item 0. The null check skips rows with no item.
				MyCouponsInfo info = (MyCouponsInfo) myMallAdapter.getItem(position - 1);
				if (info != null) {
					Intent i = new Intent(softApplication, CreditDetailsActivity.class);
					i.putExtra("id", info.mallgoodsId);
					i.putExtra("myPoints", info.integral);
					// The details screen opened from this list receives exchange set to "no",
					// along with the item's mallgoodsId and integral.
					i.putExtra("exchange", "no");
					startActivity(i);
				}
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Refresh restarts at page one and clears flag, so the pull header, not a
					// dialog, shows progress.
					pageIndex = 1;
					flag = false;
					getMyCoupons();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Incremented before the request, so getMyCouponsMore asks for the next page.
					// It is rolled back there if the request is not sent or fails.
					pageIndex++;
					getMyCouponsMore();
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// The first load runs with flag still true, so a progress dialog covers it.
		getMyCoupons();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	/**
	 * Loads the page in pageIndex, which is 1 here. On code 0 it replaces the list and sets the
	 * adapter on the list view again. Offline, it only shows a toast.
	 */
	private void getMyCoupons() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("type", type);
			params.put("state", state);
			Request request = RequestMaker.getInstance().getRequest(params, new MyCouponsParser(),
					ServerInterfaceDefinition.OPT_GET_MALL_GOODS_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCouponsResponse>() {
				@Override
				public void onComplete(MyCouponsResponse response, String errMsg) {
					// flag decides whether the dialog shown before the request or the refresh
					// header is the indicator to end.
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (response != null) {
						if (response.code == 0) {
							// The response's own list becomes the backing list, so later pages are
							// appended to it.
							myCouponsInfos = response.myCouponsInfos;
							myMallAdapter.setMyCouponsInfos(myCouponsInfos);
							xlistview.setAdapter(myMallAdapter);
							myMallAdapter.notifyDataSetChanged();
							// 如果请求下来的集合小于10，则禁止加载更多
							if (response.myCouponsInfos.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ response.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ response.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	private void getMyCouponsMore() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, so pageIndex still names the last page that
			// loaded.
			pageIndex--;
		} else {
			String userId = null;
			if (softApplication != null) {
				userId = softApplication.getUserInfo().userId;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("type", type);
			params.put("state", state);
			Request request = RequestMaker.getInstance().getRequest(params, new MyCouponsParser(),
					ServerInterfaceDefinition.OPT_GET_MALL_GOODS_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCouponsResponse>() {
				@Override
				public void onComplete(MyCouponsResponse response, String errMsg) {
					// The load-more footer stops before the response is checked, so it ends on
					// success and on failure.
					xlistview.stopLoadMore();
					if (response != null) {
						if (response.code == 0) {
							myCouponsInfos.addAll(response.myCouponsInfos);
							myMallAdapter.setMyCouponsInfos(myCouponsInfos);
							myMallAdapter.notifyDataSetChanged();
							// 如果请求下来的集合小于10，则禁止加载更多
							if (response.myCouponsInfos.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							// A non-zero code rolls the page number back, for example from 2 to 1,
							// so the next load-more asks for the same page again.
							pageIndex--;
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ response.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ response.msg);
						}
					} else {
						// A null response also rolls back the page number and leaves the list
						// unchanged.
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

}
