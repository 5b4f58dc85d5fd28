/*
 * Lists special-offer cars of one type, given in the launching bundle, page by page in a
 * pull-to-refresh list, and lets the user narrow the list by car type. The first page is fetched
 * after the views are built, on pull-to-refresh, and after the filter screen returns a car type;
 * load-more fetches the next page and appends it. pageIndex, cartId and flag are shared across
 * these paths. cartId holds the current filter for every request, pageIndex is reset to 1 for
 * first-page loads and advanced for load-more, and flag chooses between a progress dialog and the
 * list's own refresh indicator. Tapping a row records a view when the user is logged in and opens
 * the detail screen.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.specialcar.adapter.SpecialCarAdapter;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.specialcar.parser.SpecialCarParser;
import com.brameria.mmtestdrive.specialcar.response.SpecialCarResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialCarActivity extends BaseActivity {
	private static final String tag = "SpecialCarActivity";
	/**
	 * Request code for the filter screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int FILTERSORTCARTYPE_CODE = 0;
	private String type;
	/**
	 * Current car-type filter, sent with every list request and changed only in onActivityResult.
	 */
	private String cartId;
	private XListView xlistview;
	/**
	 * Rows accumulated across pages. After a first-page load it is the list object from the
	 * response, and load-more appends into it.
	 */
	private List<SpecialCarBean> specialCarBeans;
	private SpecialCarAdapter specialCarAdapter;
	/**
	 * 1-based page number sent to the server.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True only until the first pull-to-refresh. While it is true, first-page loads use the
	 * progress dialog; afterwards they finish by stopping the list's refresh header instead.
	 */
	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_special_car);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Throws if the launching intent lacks the nested "bundle" extra. A missing "type" key
		// gives null, which matches none of the title branches.
		type = getIntent().getExtras().getBundle("bundle").getString("type");
		// 赋初始值
		cartId = "";
		specialCarBeans = new ArrayList<SpecialCarBean>();
		specialCarAdapter = new SpecialCarAdapter(this);
		specialCarAdapter.setType(type);

	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if ("0".equals(type)) {
			tv_title.setText("特价车");
		} else if ("1".equals(type)) {
			tv_title.setText("下定金");
		} else if ("2".equals(type)) {
			tv_title.setText("底价拍车");
		}
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("筛选");

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a first page comes back full.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header row, so data rows are offset by one: position 3
				// maps to adapter item 2.
				if (position == 0) {
					LogUtil.log(SpecialCarActivity.tag, Log.INFO,
							"点击的是下拉刷新的Item");
				} else {
					SpecialCarBean specialCarBean = (SpecialCarBean) specialCarAdapter
							.getItem(position - 1);
					// The view record is sent only for logged-in users, since it needs the user
					// id. The detail screen opens without waiting for it.
					if (softApplication.isLogin()) {
						saveSpecialCarLook(specialCarBean.carspecialId);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", specialCarBean);
					bundle.putString("type", type);
					startNextActivity(SpecialCarDetailsActivity.class, bundle);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without network the refresh header must be stopped here, because no request will
				// reach stopRefresh.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Clearing flag makes the completion stop the refresh header instead of
					// dismissing a dialog. Nothing in this class sets it back to true.
					flag = false;
					pageIndex = 1;
					getSpecialCarList(type);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page index is advanced before the request. If the request then fails,
					// the index is rolled back.
					pageIndex++;
					getSpecialCarMoreList(type);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// Initial load with flag still true, so it shows the progress dialog; pageIndex is 1 and
		// cartId is empty.
		getSpecialCarList(type);
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			bundle.clear();
			// Opened for a result; the chosen car type comes back in onActivityResult under this
			// request code.
			startActivity(FiltersortCarTypeActivity.class, bundle,
					FILTERSORTCARTYPE_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据不同的类型获取特价车列表 无选择时为 cartId = "";
	 */
	private void getSpecialCarList(String type) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", type);
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			hashMap.put("cartId", cartId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SpecialCarParser(),
					ServerInterfaceDefinition.OPT_GET_SPECIAL_CAR_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SpecialCarResponse>() {

						@Override
						public void onComplete(SpecialCarResponse result,
								String resultString) {
							// Exactly one of the two loading indicators is closed, chosen by flag.
							if (flag) {
								dismissProgressDialog();
							} else {
								xlistview.stopRefresh();
							}
							if (result != null) {
								if (result.code == 0) {
									// A successful first-page load replaces the rows rather than
									// appending, and sets the adapter on the list again.
									specialCarBeans = result.specialCarBeans;
									specialCarAdapter
											.setSpecialCarBeans(specialCarBeans);
									xlistview.setAdapter(specialCarAdapter);
									specialCarAdapter.notifyDataSetChanged();
									// 为10这个数做了绑定
									if (result.specialCarBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									LogUtil.log(
											SpecialCarActivity.tag,
											Log.INFO,
											SpecialCarActivity.this
													.getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(SpecialCarActivity.tag,
											Log.INFO, SpecialCarActivity.this
													.getResources().getString(
															R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(SpecialCarActivity.tag, Log.INFO,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}

	/**
	 * 根据不同的类型获取特价车列表 无选择时为 cartId = "";
	 */
	private void getSpecialCarMoreList(String type) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, since no request is sent.
			pageIndex--;
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", type);
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			hashMap.put("cartId", cartId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SpecialCarParser(),
					ServerInterfaceDefinition.OPT_GET_SPECIAL_CAR_LIST);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SpecialCarResponse>() {

						@Override
						public void onComplete(SpecialCarResponse result,
								String resultString) {
							// The load-more footer is stopped on every completion, whether it
							// succeeds or fails.
							xlistview.stopLoadMore();
							if (result != null) {
								if (result.code == 0) {
									// Appends to the existing rows. For example, 10 rows plus a
									// page of 4 gives 14 rows, and further load-more is disabled.
									specialCarBeans.addAll(result.specialCarBeans);
									specialCarAdapter
											.setSpecialCarBeans(specialCarBeans);
									specialCarAdapter.notifyDataSetChanged();
									// 为10这个数做了绑定
									if (result.specialCarBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									pageIndex--;
									LogUtil.log(
											SpecialCarActivity.tag,
											Log.INFO,
											SpecialCarActivity.this
													.getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(SpecialCarActivity.tag,
											Log.INFO, SpecialCarActivity.this
													.getResources().getString(
															R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								pageIndex--;
								LogUtil.log(SpecialCarActivity.tag, Log.INFO,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}

	/**
	 * 保存浏览记录
	 */
	private void saveSpecialCarLook(String carspecialId) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Reached only after the isLogin check in the click handler, so the user info is
			// expected to be present here.
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			hashMap.put("carspecialId", carspecialId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new SubBaseParser(),
					ServerInterfaceDefinition.OPT_ADD_SPECIAL_CAR_LOOK);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

						@Override
						public void onComplete(SubBaseResponse result,
								String resultString) {
							// The outcome is only logged; no screen state depends on it.
							if (result != null) {
								if (result.code == 0) {
									LogUtil.log(SpecialCarActivity.tag,
											Log.INFO, "添加浏览记录成功");
								} else {
									LogUtil.log(
											SpecialCarActivity.tag,
											Log.INFO,
											SpecialCarActivity.this
													.getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(SpecialCarActivity.tag,
											Log.INFO, SpecialCarActivity.this
													.getResources().getString(
															R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(SpecialCarActivity.tag, Log.INFO,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}

	/**
	 * Uses the same nested "bundle" layout as the other screens. The bundle sent to the filter
	 * screen is empty and carries no data.
	 */
	private void startActivity(Class<?> clz, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result leaves the filter and the rows unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FILTERSORTCARTYPE_CODE:
				Bundle bundle = data.getExtras();
				CartypeBean cartypeBean = (CartypeBean) bundle
						.getSerializable("cartypeBean");
				// Each known type stores the chosen cartId and reloads page 1 with that same type
				// string; any other type ignores the selection. flag is not touched, so the
				// completion closes whichever indicator the last refresh left selected.
				if ("0".equals(type)) {
					cartId = String.valueOf(cartypeBean.cartId);
					pageIndex = 1;
					getSpecialCarList("0");
				} else if ("1".equals(type)) {
					cartId = String.valueOf(cartypeBean.cartId);
					pageIndex = 1;
					getSpecialCarList("1");
				} else if ("2".equals(type)) {
					cartId = String.valueOf(cartypeBean.cartId);
					pageIndex = 1;
					getSpecialCarList("2");
				}
				break;
			default:
				break;
			}
		}
	}
}
