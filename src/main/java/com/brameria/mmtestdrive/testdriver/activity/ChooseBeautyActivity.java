/*
 * Shows a paged, pull-to-refresh list of ChooseBeautyBean entries, ten per request, and first
 * shows a paid-service prompt whose first button closes the screen. The first page is requested as
 * the screen opens, alongside the prompt. Tapping a row opens ChooseBeautyDetailsActivity for a
 * result, and an OK result from it is passed straight back as this screen's own result. The
 * confirm button acts on the entry picked through the adapter's radio callback. With
 * enter_activity_code 1 it stores that entry in Singleton and opens CarTypeActivity. With 2 it
 * returns the entry to the caller.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.common.singleton.Singleton;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.testdriver.adapter.ChooseBeautyAdapter;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.testdriver.parser.ChooseBeautyParser;
import com.brameria.mmtestdrive.testdriver.response.ChooseBeautyResponse;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.bean.CommonDialogBean;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseBeautyActivity extends BaseActivity {

	private static final String tag = "ChooseBeautyActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	private ChooseBeautyAdapter chooseBeautyAdapter;
	private List<ChooseBeautyBean> chooseBeautyBeans;
	// 当前页码
	private int pageIndex = 1;
	// 一页的大小
	private int pageSize = 10;
	/**
	 * True only until the first pull-to-refresh. It decides whether getChooseBeautyDatas uses the
	 * progress dialog (initial load) or the list's refresh header.
	 */
	private boolean flag = true;
	private CustomDialog customDialog;
	/**
	 * Request code for the details screen, matched in onActivityResult.
	 */
	private final static int CHOOSEBEAUTY_CODE = 1000;

	// enter_activity_code: 是从哪进入这个Activity的
	private int enter_activity_code;
	/**
	 * Null until a radio button in the adapter is tapped; confirm shows a toast instead of
	 * proceeding while it is null.
	 */
	private ChooseBeautyBean selectedBeauty;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_choose_beauty);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Precondition: the launching intent carries a Bundle under "bundle"; otherwise this
		// throws. Only 1 and 2 give the confirm button an effect.
		enter_activity_code = getIntent().getBundleExtra("bundle").getInt("key");
		chooseBeautyAdapter = new ChooseBeautyAdapter(this);
		chooseBeautyBeans = new ArrayList<ChooseBeautyBean>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择美女");
		btn_confirm.setOnClickListener(this);

		// Load-more stays off until a response returns a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ChooseBeautyBean chooseBeautyBean = (ChooseBeautyBean) parent.getAdapter().getItem(position);
				if (null != chooseBeautyBean) {
					Bundle bundle = new Bundle();
					// putSerializable的方式 传递序列化对象
					bundle.putSerializable("chooseBeautyBean", chooseBeautyBean);
					// 从哪个Activity进入这个Activity
					bundle.putInt("key", enter_activity_code);
					// The entry point code is forwarded so the details screen gets the same value.
					startNextActivity(ChooseBeautyDetailsActivity.class, bundle, CHOOSEBEAUTY_CODE);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopRefresh();
				} else {
					// Once cleared, flag is never set back, so every later full reload ends by
					// stopping the refresh header.
					flag = false;
					pageIndex = 1;
					getChooseBeautyDatas();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopLoadMore();
				} else {
					// The page number is advanced before the request and is rolled back if the
					// request fails.
					pageIndex++;
					getChooseBeautyMoreDatas();
				}
			}
		});

		chooseBeautyAdapter.setListener(new ChooseBeautyAdapter.SetRbtnOnClickListener() {
			@Override
			public void setRbtnOnClickListener(int position, ChooseBeautyBean chooseBeautyBean) {
				// The adapter only marks the row; the chosen entry is kept here for the confirm
				// button.
				chooseBeautyAdapter.setSelectedIndex(position);
				selectedBeauty = chooseBeautyBean;
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// The fetch starts without waiting for the prompt's answer.
		showDialog();
		getChooseBeautyDatas();

	}
	

	@Override
	public void onClickEvent(View v) {
		// One fresh bundle serves both confirm branches; clear() on it changes nothing.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.btn_confirm:
				if (null != selectedBeauty) {
					switch (enter_activity_code) {
						case 1:
							Singleton.getSingleton().setChooseBeautyBean(selectedBeauty);
							bundle.clear();
							bundle.putString("type", "3");
							bundle.putString("state", "2");
							bundle.putBoolean("flag_testdrive", true);
							// 是从哪个界面进入的这个试驾流程
							bundle.putInt("enter_activity_code", 1);
							startNextActivity(CarTypeActivity.class, bundle);
							break;
						case 2:
							Intent intent02 = new Intent();
							bundle.clear();
							bundle.putSerializable("chooseBeautyBean", selectedBeauty);
							intent02.putExtra("bundle", bundle);
							setResult(Activity.RESULT_OK, intent02);
							finish();
							break;
						default:
							break;
					}
				} else {
					showToast("请选择一个美女");
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is relayed; if the details screen returns anything else, this screen
		// stays open.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
				case CHOOSEBEAUTY_CODE:
					// Precondition: the details screen returns a Bundle under "bundle" holding
					// "chooseBeautyBean"; a null intent or bundle throws here.
					Bundle bundle1 = data.getBundleExtra("bundle");
					ChooseBeautyBean chooseBeautyBean = (ChooseBeautyBean) bundle1.getSerializable("chooseBeautyBean");

					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.clear();
					// putSerializable的方式 传递序列化对象
					bundle.putSerializable("chooseBeautyBean", chooseBeautyBean);
					intent.putExtra("bundle", bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;

				default:
					break;
			}
	}

	private void getChooseBeautyDatas() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {

			// 封装请求数据
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			Request request = RequestMaker.getInstance().getRequest(map, new ChooseBeautyParser(), ServerInterfaceDefinition.OPT_GET_CHOOSE_BEAUTY);

			// 发起网络请求
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChooseBeautyResponse>() {

				@Override
				public void onComplete(ChooseBeautyResponse result, String resultString) {
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}

					if (result != null) {
						if (result.code == 0) {
							// A full reload replaces the list with the response's own list and
							// reattaches the adapter, so earlier pages are dropped.
							chooseBeautyBeans = result.chooseBeautyBeans;
							chooseBeautyAdapter.setChooseBeautyBeans(chooseBeautyBeans);
							xlistview.setAdapter(chooseBeautyAdapter);
							chooseBeautyAdapter.notifyDataSetChanged();

							// The literal 10 matches pageSize; a short page is treated as the last
							// one. Example: 7 entries turn load-more off, while exactly 10 keep it
							// on, so one further request is made.
							if (result.chooseBeautyBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}

						} else {
							// Only the resource labels are logged here, not the response's code or
							// message.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code));
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg));
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});

		}
	}

	private void getChooseBeautyMoreDatas() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore. Example: a request for page 3 while offline
			// sets pageIndex back to 2, so the next pull asks for page 3 again.
			pageIndex--;
		} else {
			// 封装请求数据
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			Request request = RequestMaker.getInstance().getRequest(map, new ChooseBeautyParser(), ServerInterfaceDefinition.OPT_GET_CHOOSE_BEAUTY);

			// 发起网络请求
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChooseBeautyResponse>() {

				@Override
				public void onComplete(ChooseBeautyResponse result, String resultString) {
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							// Appends to the list held since the last full load, which the adapter
							// already shows.
							chooseBeautyBeans.addAll(result.chooseBeautyBeans);
							chooseBeautyAdapter.setChooseBeautyBeans(chooseBeautyBeans);
							chooseBeautyAdapter.notifyDataSetChanged();

							if (result.chooseBeautyBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}

						} else {
							// Rolls back so the next load-more asks for the same page again.
							pageIndex--;
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code));
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg));
						}
					} else {
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	private void showDialog() {
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		commonDialogBean.title = "提示";
		commonDialogBean.content = "该服务是收费服务，是否需要美女陪驾服务";
		commonDialogBean.button01 = "否";
		commonDialogBean.button02 = "是";
		// 创建一个提示框对象
		customDialog = DialogUtil.createCommonDialog(this, this, commonDialogBean);

		// 取消按钮监听
		TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// Declining the paid service closes the screen.
				finish();
			}
		});

		// 确认按钮监听
		TextView dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting only dismisses the prompt; the first page is already being fetched.
				customDialog.dismiss();
			}
		});
	}

}
