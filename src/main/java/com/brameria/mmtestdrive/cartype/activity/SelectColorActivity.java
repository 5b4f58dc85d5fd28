/*
 * Shows the colors offered for one car type and hands the chosen one back to the screen that
 * opened it. The car type id comes in with the launching intent. Once the views are set up,
 * getColor sends that id to the server. A successful reply fills both colorBeans and the adapter
 * with the same list. Tapping a row reads that list at the tapped position and returns the row's
 * colorId, image and color with RESULT_OK, then closes; the title's left button closes the screen
 * without setting a result.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.SelectColorAdapter;
import com.brameria.mmtestdrive.cartype.bean.ColorBean;
import com.brameria.mmtestdrive.cartype.parser.ColorParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * 购车报价的选择颜色的界面
 * 
 */
public class SelectColorActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Car type id read from the launching intent; it is the request's only parameter.
	 */
	private String cartypeId;
	/**
	 * The same list the adapter shows, so rows and this list share positions; it stays null until
	 * a reply with code 0 carries a colorList.
	 */
	private List<ColorBean> colorBeans;
	private SelectColorAdapter selectColorAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_selectcolor);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a Bundle under "bundle"; getBundleExtra returns null
		// otherwise, and this line then throws.
		cartypeId = getIntent().getBundleExtra("bundle").getString("cartypeId");
		// Created here so initView can attach it to the list before any data arrives.
		selectColorAdapter = new SelectColorAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择颜色");
		listview.setAdapter(selectColorAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes colorBeans directly, which only works because rows exist
				// only after setData was given this same list.
				int colorId = colorBeans.get(position).colorId;
				String image = colorBeans.get(position).image;
				String color = colorBeans.get(position).color;

				Intent intent = new Intent();
				intent.putExtra("colorId", colorId);
				intent.putExtra("image", image);
				intent.putExtra("color", color);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getColor();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}

	}

	/** 获取颜色 */
	private void getColor() {
		// Without a network the request is skipped, so no progress dialog is shown and the list
		// stays empty.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cartypeId", cartypeId);
		Request request = RequestMaker.getInstance().getRequest(params, new ColorParser(), ServerInterfaceDefinition.OPT_SELECTCOLOR);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {

			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				// Dismissed first so that every branch below, success or failure, clears the
				// dialog.
				dismissProgressDialog();
				if (result != null) {
					// Code 0 is the only success case; any other code shows the server's msg, and
					// a null colorList leaves the adapter unchanged.
					if (result.code == 0) {
						colorBeans = result.colorList;
						if (colorBeans != null) {
							selectColorAdapter.setData(colorBeans);
							selectColorAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

}
