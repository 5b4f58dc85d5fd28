/*
 * Shows a paged list of group test-drive entries, either from a list handed in by the caller or
 * fetched from the server in pages of 10. The list view's refresh listener resets to page 1 and
 * replaces the data through getGroupTestDriveList. Its load-more listener bumps pageIndex and
 * appends through getGroupTestDriveMoreList, rolling the page back if that fetch fails. The filter
 * button opens CarTypeActivity for a result, and the chosen car type id becomes the testDriveCarId
 * filter for a fresh page-1 load. All these paths share pageIndex, cartypeId and flag.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.grouptestdrive.adapter.GroupTestDriveListAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.GroupTestDriveListParser;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveListResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉手试驾列表
 */
public class GroupTestDriveListActivity extends BaseActivity {
	private static final String tag = "GroupTestDriveListActivity";

	/**拉手试驾列表适配器*/
	private GroupTestDriveListAdapter groupTestDriveListAdapter;
	/**拉手试驾列表实体*/
	private List<GroupTestDriveListBean> groupTestDriveListBeans;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	/**
	 * Made visible only when a full reload returns an empty list, and hidden otherwise.
	 */
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;

	/**
	 * Request code for the car-type filter screen; onActivityResult matches on it.
	 */
	private static final int FILTERSORTCARTYPE_CODE = 0;

	/**
	 * 1-based page number sent to the server; full reloads reset it to 1, and load-more advances
	 * it before the request.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with each request; the "< 10" checks on responses assume this value.
	 */
	private int pageSize = 10;

	/**
	 * True until the first pull-to-refresh. While true, full reloads show a progress dialog; once
	 * false, they stop the refresh header instead. Nothing sets it back to true, so a reload after
	 * filtering also takes the refresh-header path.
	 */
	private boolean flag = true;
	/**
	 * Null until a car type is chosen in the filter screen, and sent as testDriveCarId in every
	 * request.
	 */
	private String cartypeId; // 车型id

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_group_test_drive_list);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller may pass a prepared list under the "bundle" extra with key "key"; when it
		// does, dealLogicAfterInitView shows it without a request.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			groupTestDriveListBeans = bundle.getParcelableArrayList("key");
		}
		// Created here because dealLogicAfterInitView and both response callbacks use it without a
		// null check.
		groupTestDriveListAdapter = new GroupTestDriveListAdapter(this);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields; every view access below needs this to have run first.
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("拉手试驾");

		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("筛选");

		// Load-more starts disabled and is enabled only after a response returns a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the item up through the adapter the list view reports, not
				// groupTestDriveListAdapter directly; a null item opens nothing.
				GroupTestDriveListBean groupTestDriveListBean = (GroupTestDriveListBean) parent
						.getAdapter().getItem(position);
				if (groupTestDriveListBean != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("key", groupTestDriveListBean);
					startActivity(GroupTestDriveDetailsActivity.class, bundle);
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
					// Switches full reloads to the refresh-header path, so a pull shows no
					// progress dialog.
					flag = false;
					pageIndex = 1;
					getGroupTestDriveList();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Advanced before the request, and getGroupTestDriveMoreList steps it back if
					// the page fails. For example, 2 becomes 3 and returns to 2, so the next pull
					// asks for page 3 again.
					pageIndex++;
					getGroupTestDriveMoreList();
				}
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		// A list from the caller is shown as is; the first page is fetched only when there is
		// none.
		if (groupTestDriveListBeans != null) {
			groupTestDriveListAdapter
					.setGroupTestDriveListBeans(groupTestDriveListBeans);
			xlistview.setAdapter(groupTestDriveListAdapter);
			groupTestDriveListAdapter.notifyDataSetChanged();
		} else {
			getGroupTestDriveList();
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Bundle bundle = new Bundle();
			// Passes fixed filter arguments to CarTypeActivity and waits for its result under
			// FILTERSORTCARTYPE_CODE.
			bundle.putString("type", "100");
			bundle.putString("state", "1");
			bundle.putBoolean("flag_testdrive", true);
			startActivity(CarTypeActivity.class, bundle, FILTERSORTCARTYPE_CODE);
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps the extras under "bundle", the same extra name this activity reads its own input from.
	 */
	private void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	private void startActivity(Class<?> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the filter screen reloads; any other result leaves the list and
		// filter unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FILTERSORTCARTYPE_CODE:
				CarDetailBean carDetailBean = (CarDetailBean) data
						.getSerializableExtra("carDetailBean");
				// A new filter restarts paging at page 1, so the reload replaces the list instead
				// of continuing from the old page.
				cartypeId = carDetailBean.cartypeId;
				pageIndex = 1;
				getGroupTestDriveList();
				break;

			default:
				break;
			}
		}
	}

	// 获取拉手试驾列表
	private void getGroupTestDriveList() {
		// Loads page pageIndex and replaces the whole list with it; without network it only shows
		// a toast. It serves the first load, pull-to-refresh and a new filter.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			// May be null here when no filter has been chosen yet; HashMap accepts null values.
			map.put("testDriveCarId", cartypeId);
			map.put("state", "");

			Request request = RequestMaker.getInstance().getRequest(map,
					new GroupTestDriveListParser(),
					ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveListResponse>() {
						@Override
						public void onComplete(
								GroupTestDriveListResponse result,
								String resultString) {
							// Runs before the result is checked, so the dialog or refresh header
							// is cleared on success, on an error code and on a null result alike.
							if (flag) {
								dismissProgressDialog();
							} else {
								xlistview.stopRefresh();
							}
							if (result != null) {
								if (result.code == 0) {
									// The response list becomes the held list, so later load-more
									// pages are appended to it.
									groupTestDriveListBeans = result.groupTestDriveListBeans;
									groupTestDriveListAdapter
											.setGroupTestDriveListBeans(groupTestDriveListBeans);
									xlistview.setAdapter(groupTestDriveListAdapter);
									groupTestDriveListAdapter
											.notifyDataSetChanged();
									// A page shorter than 10 is taken as the last one. For
									// example, 7 items disables load-more, while exactly 10
									// enables it.
									if (result.groupTestDriveListBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
									if (groupTestDriveListBeans.size() == 0) {
										iv_image.setVisibility(View.VISIBLE);
									} else {
										iv_image.setVisibility(View.GONE);
									}
								} else {
									// A non-zero code or a null result is only logged; the list on
									// screen stays as it was.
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
	
	// 加载更多拉手试驾列表
	private void getGroupTestDriveMoreList() {
		// Fetches page pageIndex with the same parameters as the full load and appends it to the
		// held list.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("testDriveCarId", cartypeId);
			map.put("state", "");

			Request request = RequestMaker.getInstance().getRequest(map,
					new GroupTestDriveListParser(),
					ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_LIST);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveListResponse>() {
						@Override
						public void onComplete(
								GroupTestDriveListResponse result,
								String resultString) {
							// Cleared first so the load-more footer stops on every outcome.
							xlistview.stopLoadMore();
							if (result != null) {
								if (result.code == 0) {
									// Appends to the list set by the last full load or passed in
									// by the caller.
									groupTestDriveListBeans.addAll(result.groupTestDriveListBeans);
									groupTestDriveListAdapter
											.setGroupTestDriveListBeans(groupTestDriveListBeans);
									groupTestDriveListAdapter
											.notifyDataSetChanged();
									if (result.groupTestDriveListBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									// Rolls back the increment made in onLoadMore, so the same
									// page is requested next time.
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
								LogUtil.log(
										tag,
										Log.INFO,
										getResources()
												.getString(
														R.string.network_request_error));
								pageIndex--;
							}
						}
					});
		}
	}
}
