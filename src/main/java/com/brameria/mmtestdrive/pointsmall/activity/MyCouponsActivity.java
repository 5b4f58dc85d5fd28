/*
 * Shows a paged list of the user's coupons, filtered by the type and state the caller passes in,
 * and returns the coupon the user taps as the activity result. The pages come from the mall goods
 * list request. getMyCoupons loads page one, at start and on pull-to-refresh, and replaces the
 * list. getMyCouponsMore fetches the next page and appends it. pageIndex, flag and myCouponsInfos
 * are shared by these methods and their callbacks. pageIndex is advanced before a load-more
 * request and moved back if that request cannot be sent or fails.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.brameria.mmtestdrive.pointsmall.adapter.MyCouponsAdapter;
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

public class MyCouponsActivity extends BaseActivity {

	private static final String tag = "MyCouponsActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	private MyCouponsAdapter myCouponsAdapter;

	/**
	 * Holds every coupon loaded so far. A page-one load replaces it with the response's list, and
	 * each later page is appended to it.
	 */
	private List<MyCouponsInfo> myCouponsInfos;

	/**
	 * The 1-based number of the page last requested. onRefresh resets it to 1, and onLoadMore
	 * increments it before the request goes out.
	 */
	private int pageIndex = 1;

	/**
	 * Sent as the page size. The "fewer than 10" checks in the callbacks use the same number to
	 * decide whether more pages can follow.
	 */
	private int pageSize = 10;

	/**
	 * These filters are read from the caller's bundle and sent unchanged with every request. They
	 * stay null if the intent carries no such bundle.
	 */
	private String type;
	private String state;

	/**
	 * Stays true until the first pull-to-refresh, and while true, page-one loads show and then
	 * dismiss a progress dialog. onRefresh sets it false and nothing sets it back, so afterwards
	 * onComplete stops the refresh header instead.
	 */
	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mycoupons);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller is expected to nest a Bundle named "bundle" holding "type" and "state"
		// strings. Either level may be missing, which leaves both filters null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Bundle key = bundle.getBundle("bundle");
			if (key != null) {
				type = key.getString("type");
				state = key.getString("state");
			}
		}
		// The adapter is created here, before initView, because initView registers the click
		// listener on it.
		myCouponsInfos = new ArrayList<MyCouponsInfo>();
		myCouponsAdapter = new MyCouponsAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("我的代金券");
		// Load-more starts enabled. Each response then turns it on or off depending on how many
		// items came back.
		xlistview.setPullLoadEnable(true);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Refresh restarts at page one and clears flag, so the pull header shows the
					// progress, not a dialog.
					pageIndex = 1;
					flag = false;
					getMyCoupons(type, state);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The increment comes before the request so that getMyCouponsMore sends the
					// next page number. That method moves it back on failure.
					pageIndex++;
					getMyCouponsMore(type, state);
				}
			}
		});
		// 点击代金券后，将所选代金券返回给上一界面
		myCouponsAdapter.setListern(new MyCouponsAdapter.SetOnClickListern() {

			@Override
			public void setOnClickListern(MyCouponsInfo info) {
				// The chosen coupon goes back under "key" in a Bundle stored as the "bundle"
				// extra, with RESULT_OK, for the activity that started this one for a result.
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", info);
				Intent it = new Intent();
				it.putExtra("bundle", bundle);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// On the first load flag is still true, so a progress dialog covers it.
		getMyCoupons(type, state);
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
	 * Requests the page in pageIndex, which is 1 here. On code 0 it replaces the list and sets the
	 * adapter on the list view again. Offline, it shows a toast and sends nothing.
	 */
	private void getMyCoupons(String type, String state) {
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
					// flag decides which indicator to end: the dialog shown before the request, or
					// the pull-to-refresh header.
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (response != null) {
						if (response.code == 0) {
							myCouponsInfos = response.myCouponsInfos;
							myCouponsAdapter.setMyCouponsInfos(myCouponsInfos);
							xlistview.setAdapter(myCouponsAdapter);
							myCouponsAdapter.notifyDataSetChanged();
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

	private void getMyCouponsMore(String type, String state) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, so pageIndex again names the last page that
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
					// The load-more footer stops before the response is examined, so it ends on
					// success, error code and null alike.
					xlistview.stopLoadMore();
					if (response != null) {
						if (response.code == 0) {
							// On a failed request pageIndex is rolled back, so the next load-more
							// asks for the same page again.
							myCouponsInfos.addAll(response.myCouponsInfos);
							myCouponsAdapter.setMyCouponsInfos(myCouponsInfos);
							myCouponsAdapter.notifyDataSetChanged();
							// 如果请求下来的集合小于10，则禁止加载更多
							if (response.myCouponsInfos.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							// A non-zero code counts as failure. The page number steps back, for
							// example from 3 to 2, and nothing is appended.
							pageIndex--;
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ response.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ response.msg);
						}
					} else {
						// A null response is treated like an error code: the page number rolls
						// back and the list stays as it was.
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

}
