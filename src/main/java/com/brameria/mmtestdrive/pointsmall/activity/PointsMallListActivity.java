/*
 * Shows a paged list of points-mall goods for the mall type passed in by the launching intent, and
 * opens CreditDetailsActivity when an item's exchange button is pressed. After the views are
 * injected, dealLogicAfterInitView fetches page 1. Pull-to-refresh resets to page 1 through
 * getPointsMallList, which replaces the list, while load-more advances pageIndex through
 * getPointsMallMoreList, which appends. Both requests send malltypeId, pageIndex and pageSize to
 * OPT_GET_GOODS_MALL_LIST and parse the reply with PointsMallListParser. The two paths share
 * pageIndex, flag and pointsMallListInfos, and each successful reply uses its item count to decide
 * whether load-more stays enabled.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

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
import com.brameria.mmtestdrive.pointsmall.adapter.PointsMallListAdapter;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallListInfo;
import com.brameria.mmtestdrive.pointsmall.parser.PointsMallListParser;
import com.brameria.mmtestdrive.pointsmall.response.PointsMallListResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城列表
 */
public class PointsMallListActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	private PointsMallListAdapter pointsMallListAdapter;

	private List<PointsMallListInfo> pointsMallListInfos;

	private String malltypeId;
	private String myPoints;
	private static final String tag = "PointsMallListActivity";

	/**
	 * True until the first pull-to-refresh. It makes getPointsMallList show and dismiss the
	 * progress dialog on the initial load, or end the refresh animation instead; nothing in this
	 * class sets it back to true.
	 */
	private boolean flag = true;

	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load-more raises it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_points_mall_list);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires the intent to carry a nested Bundle under the key "bundle"; without extras or
		// that key, these lookups throw. The adapter and list are created here because initView
		// registers a listener on the adapter.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		malltypeId = bundle.getString("malltypeId");
		myPoints = bundle.getString("myPoints");
		pointsMallListAdapter = new PointsMallListAdapter(this);
		pointsMallListInfos = new ArrayList<PointsMallListInfo>();
	}

	@Override
	public void initView() {
		// Must run before any @ViewInject field is used, or those fields are still null.
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("积分商城");

		// Load-more starts disabled, so onLoadMore can only fire after a first page of at least 10
		// items has switched it on.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long i) {

			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
					return;
				}
				// Marks this load as a refresh, so the callback stops the refresh header instead
				// of dismissing a dialog that was never shown.
				flag = false;
				pageIndex = 1;
				getPointsMallList();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				}
				// The index is advanced before the request and rolled back on failure, so a
				// failed page is requested again on the next load-more.
				pageIndex += 1;
				getPointsMallMoreList();
			}
		});

		// An exchange tap opens the detail screen with the item id, the points string received at
		// launch, and an exchange value of "yes".
		pointsMallListAdapter.setListern(new PointsMallListAdapter.setOnClickButtonListern() {
			@Override
			public void setOnClickButtonListern(PointsMallListInfo pointsMallListInfo, int position) {
				if (pointsMallListInfo != null) {
					Intent intent = new Intent(softApplication, CreditDetailsActivity.class);
					intent.putExtra("id", pointsMallListInfo.id);
					intent.putExtra("myPoints", myPoints);
					intent.putExtra("exchange", "yes");
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		getPointsMallList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getPointsMallList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("malltypeId", malltypeId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(params, new PointsMallListParser(), ServerInterfaceDefinition.OPT_GET_GOODS_MALL_LIST);

		if (flag)
			showProgressDialog();
		// Runs asynchronously; the callback first ends whichever loading indicator this call
		// started, then handles the result.
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallListResponse>() {
			@Override
			public void onComplete(PointsMallListResponse response, String responseStr) {
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (response != null) {
					if (response.code == 0) {
						// The list is replaced by the response's own list, and later load-more
						// pages append to it, so the adapter and this field share one list object.
						pointsMallListInfos = response.pointsMallListInfos;
						pointsMallListAdapter.setPointsMallListInfos(pointsMallListInfos);
						xlistview.setAdapter(pointsMallListAdapter);
						pointsMallListAdapter.notifyDataSetChanged();

						// The literal 10 equals pageSize: a reply of 7 items disables load-more,
						// 10 keeps it on, and an empty page also disables it.
						if (response.pointsMallListInfos.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + response.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + response.msg);
					}
				} else {
					// A null response leaves the shown list as it was and only writes a log entry.
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	private void getPointsMallMoreList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("malltypeId", malltypeId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(params, new PointsMallListParser(), ServerInterfaceDefinition.OPT_GET_GOODS_MALL_LIST);

		// No progress dialog is used here; the load-more footer is the only indicator, and it is
		// stopped first in every outcome.
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallListResponse>() {
			@Override
			public void onComplete(PointsMallListResponse response, String responseStr) {
				xlistview.stopLoadMore();
				if (response != null) {
					if (response.code == 0) {
						// Appends to the list the adapter already holds, so a data-change notice
						// is enough and setAdapter is not called again.
						pointsMallListInfos.addAll(response.pointsMallListInfos);
						pointsMallListAdapter.setPointsMallListInfos(pointsMallListInfos);

						pointsMallListAdapter.notifyDataSetChanged();

						if (response.pointsMallListInfos.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {
						pageIndex -= 1;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + response.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + response.msg);
					}
				} else {
					pageIndex -= 1;
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

}
