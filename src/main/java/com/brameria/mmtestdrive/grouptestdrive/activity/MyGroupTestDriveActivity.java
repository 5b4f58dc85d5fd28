/*
 * Shows the signed-in user's own group test-drive sign-ups in pages of 10, fetched with their
 * userId. A full load on start and on pull-to-refresh replaces the list through
 * getMyGroupTestDrive. Load-more advances pageIndex and appends through getMyGroupTestDriveMore,
 * stepping the page back if that fetch fails. Tapping an entry opens
 * MyGroupTestDriveDetailsActivity with that entry, and the listeners and both fetch methods share
 * pageIndex and flag.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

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
import com.brameria.mmtestdrive.grouptestdrive.adapter.MyGroupTestDriveAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.MyGroupTestDriveBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.MyGroupTestDriveParser;
import com.brameria.mmtestdrive.grouptestdrive.response.MyGroupTestDriveResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的报名（拉手试驾）
 */
public class MyGroupTestDriveActivity extends BaseActivity {
	private static final String tag = "MyGroupTestDriveActivity";

	/**我拉手的适配器*/
	private MyGroupTestDriveAdapter myGroupTestDriveAdapter;
	/**
	 * Starts as an empty list and is replaced by each full load's response list; load-more appends
	 * to whichever list it holds.
	 */
	private List<MyGroupTestDriveBean> myGroupTestDriveBeans;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	/**
	 * 1-based page number; refresh sets it to 1, and load-more advances it before the request.
	 */
	private int pageIndex = 1;
	/**
	 * Sent with each request; the "< 10" checks on responses assume this value.
	 */
	private int pageSize = 10;

	/**
	 * True until the first pull-to-refresh. While true, full loads show a progress dialog;
	 * afterwards they stop the refresh header instead.
	 */
	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_group_test_drive);
	}

	@Override
	public void dealLogicBeforeInitView() {
		myGroupTestDriveAdapter = new MyGroupTestDriveAdapter(this);
		// Gives the field a non-null list before any response arrives.
		myGroupTestDriveBeans = new ArrayList<MyGroupTestDriveBean>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("我报名的");

		// Load-more is enabled only after a response returns a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the refresh header row, as the log text says, so adapter entry n
				// sits at list position n + 1. For example, a tap at position 3 opens adapter item
				// 2.
				if (position == 0) {
					LogUtil.log(tag, Log.INFO, "点击的是下拉刷新的item");
				} else {
					MyGroupTestDriveBean myGroupTestDriveBean = (MyGroupTestDriveBean) myGroupTestDriveAdapter
							.getItem(position - 1);
					Bundle bundle = new Bundle();
					// Passed as a Serializable under "key", which startActivity wraps under the
					// "bundle" extra.
					bundle.putSerializable("key", myGroupTestDriveBean);
					startActivity(MyGroupTestDriveDetailsActivity.class,
							bundle);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Checked here as well as inside the fetch methods because only this branch stops
				// the refresh header when there is no network.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					flag = false;
					pageIndex = 1;
					getMyGroupTestDrive();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Advanced before the request, and getMyGroupTestDriveMore steps it back on
					// failure. So 2 becomes 3, then 2 again, and the next pull retries page 3.
					pageIndex++;
					getMyGroupTestDriveMore();
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getMyGroupTestDrive();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * Loads page pageIndex for the current user and replaces the list; without network it only
	 * shows a toast.
	 */
	private void getMyGroupTestDrive() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Expects softApplication to hold user info, whose userId is sent with the request.
			String userId = softApplication.getUserInfo().userId;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			Request request = RequestMaker.getInstance().getRequest(map,
					new MyGroupTestDriveParser(),
					ServerInterfaceDefinition.OPT_GET_MY_GROUP_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<MyGroupTestDriveResponse>() {
						@Override
						public void onComplete(MyGroupTestDriveResponse result,
								String resultString) {
							// Runs before the result is checked, so the dialog or refresh header
							// is cleared on every outcome.
							if (flag) {
								dismissProgressDialog();
							} else {
								xlistview.stopRefresh();
							}
							if (result != null) {
								if (result.code == 0) {
									myGroupTestDriveBeans = result.myGroupTestDriveBeans;
									myGroupTestDriveAdapter
											.setMyGroupTestDriveBeans(myGroupTestDriveBeans);
									xlistview
											.setAdapter(myGroupTestDriveAdapter);
									myGroupTestDriveAdapter
											.notifyDataSetChanged();
									// A page shorter than 10 is taken as the last one. For
									// example, 9 items disables load-more, while 10 enables it.
									if (result.myGroupTestDriveBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									// Errors are only logged; the list on screen is left
									// unchanged.
									LogUtil.log(
											tag,
											Log.INFO,
											getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(
										tag,
										Log.INFO,
										getResources()
												.getString(
														R.string.network_request_error));
							}
						}
					});
		}
	}
	
	/**
	 * Fetches page pageIndex with the same user and page size and appends it to the held list.
	 */
	private void getMyGroupTestDriveMore() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			Request request = RequestMaker.getInstance().getRequest(map,
					new MyGroupTestDriveParser(),
					ServerInterfaceDefinition.OPT_GET_MY_GROUP_LIST);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<MyGroupTestDriveResponse>() {
						@Override
						public void onComplete(MyGroupTestDriveResponse result,
								String resultString) {
							// Stopped first so the load-more footer clears on every outcome.
							xlistview.stopLoadMore();
							if (result != null) {
								if (result.code == 0) {
									// Appends to the list set by the last successful full load, or
									// to the initial empty list.
									myGroupTestDriveBeans.addAll(result.myGroupTestDriveBeans);
									myGroupTestDriveAdapter
											.setMyGroupTestDriveBeans(myGroupTestDriveBeans);
									myGroupTestDriveAdapter.notifyDataSetChanged();
									if (result.myGroupTestDriveBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									// Rolls back the increment from onLoadMore, so the same page
									// is asked for next time.
									pageIndex--;
									LogUtil.log(
											tag,
											Log.INFO,
											getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								// A null result also rolls the page back, so a failed transfer is
								// retried with the same page number.
								pageIndex--;
								LogUtil.log(
										tag,
										Log.INFO,
										getResources()
												.getString(
														R.string.network_request_error));
							}
						}
					});
		}
	}
}
