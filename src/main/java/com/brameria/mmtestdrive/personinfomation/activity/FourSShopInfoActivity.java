/*
 * Collects a 4S shop's details for verification and, once all are present, forwards them to
 * AuthenticationWorkCardActivity. The name and licence number are typed in
 * EditFourSShopInfoActivity, the address comes from MapActivity and the models from
 * SelectCarTypeActivity, each started for a result under its own request code. onActivityResult
 * routes the replies into the views and into the cartIds, latitude, longitude and city fields.
 * Phone and introduction are edited in place, and the logged-in user's earlier name, phone and
 * brief are shown first.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.util.StringUtil;

import java.util.ArrayList;

/**
 * 4S店认证--店铺信息：店名、营业执照号(EditFourSShopInfoActivity)、地址(MapActivity)、电话、
 * 经营车型(SelectCarTypeActivity)、简介；下一步带着这些信息到 AuthenticationWorkCardActivity 上传工作证
 */
public class FourSShopInfoActivity extends BaseActivity {

	/**
	 * onActivityResult matches each child screen's reply by these values, so they must stay
	 * distinct.
	 */
	private static final int NAME_CODE = 1;
	private static final int CODE_CODE = 2;
	private static final int MAP_CODE = 3;
	private static final int CAR_TYPE_CODE = 4;

	private TextView tv_4s_name;
	private TextView tv_code;
	private TextView tv_4s_address;
	private EditText et_4s_telephone;
	private TextView tv_listview;
	private EditText et_4s_intruduction;
	/** 经营车型id，逗号分隔 */
	private String cartIds = "";
	/**
	 * Set only together with the address from a map reply; they stay null until a location is
	 * picked.
	 */
	private String latitude;
	private String longitude;
	private String city;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_four_s_info);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("4S店认证");
		((TextView) findViewById(R.id.tv_right_content)).setText("下一步");
		tv_4s_name = (TextView) findViewById(R.id.tv_4s_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_4s_address = (TextView) findViewById(R.id.tv_4s_address);
		et_4s_telephone = (EditText) findViewById(R.id.et_4s_telephone);
		tv_listview = (TextView) findViewById(R.id.tv_listview);
		et_4s_intruduction = (EditText) findViewById(R.id.et_4s_intruduction);
		tv_4s_name.setOnClickListener(this);
		tv_code.setOnClickListener(this);
		tv_4s_address.setOnClickListener(this);
		findViewById(R.id.rl_manage_cars).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// 已认证过的店铺信息
		UserInfo userInfo = softApplication.getUserInfo();
		// Only name, phone and brief are prefilled; the licence number, address and models must be
		// picked every time.
		if (userInfo != null) {
			tv_4s_name.setText(userInfo.shopName);
			et_4s_telephone.setText(userInfo.workphone);
			et_4s_intruduction.setText(userInfo.brief);
		}
	}

	@Override
	public void onClickEvent(View view) {
		// Filled only by the address and model cases; the other cases ignore it.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_4s_name:
			editText("填写店名", tv_4s_name, NAME_CODE);
			break;
		case R.id.tv_code:
			editText("填写营业执照号", tv_code, CODE_CODE);
			break;
		case R.id.tv_4s_address:
			// Passes the location stored in SharedPrefHelper as "lat" and "lon".
			bundle.putString("lat", SharedPrefHelper.getInstance().getLatitude());
			bundle.putString("lon", SharedPrefHelper.getInstance().getLongitude());
			startNextActivity(MapActivity.class, bundle, MAP_CODE);
			break;
		case R.id.rl_manage_cars:
			// The current comma-separated selection is sent as "cartIds".
			bundle.putString("cartIds", cartIds);
			Intent intent = new Intent(this, SelectCarTypeActivity.class);
			intent.putExtra("titleInfo", "经营车型");
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, CAR_TYPE_CODE);
			break;
		case R.id.title_right:
			next();
			break;
		default:
			break;
		}
	}

	/** 用 EditFourSShopInfoActivity 编辑一项文字 */
	private void editText(String titleInfo, TextView textView, int requestCode) {
		Bundle bundle = new Bundle();
		// The current text goes out as "info", and the edited text comes back as "inputStr" in
		// onActivityResult.
		bundle.putString("info", textView.getText().toString());
		Intent intent = new Intent(this, EditFourSShopInfoActivity.class);
		intent.putExtra("titleInfo", titleInfo);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	private void next() {
		String shopName = tv_4s_name.getText().toString().trim();
		String code = tv_code.getText().toString().trim();
		String address = tv_4s_address.getText().toString().trim();
		String workphone = et_4s_telephone.getText().toString().trim();
		String brief = et_4s_intruduction.getText().toString().trim();
		// Checks run top to bottom, and only the first missing field is reported. The address is
		// only ever set along with latitude and longitude, so passing the address check means both
		// are set; city may still be null.
		if (StringUtil.isNullOrEmpty(shopName)) {
			showToast("请填写店名");
		} else if (StringUtil.isNullOrEmpty(code)) {
			showToast("请填写营业执照号");
		} else if (StringUtil.isNullOrEmpty(address)) {
			showToast("请选择店铺地址");
		} else if (StringUtil.isNullOrEmpty(workphone)) {
			showToast("请填写电话");
		} else if (StringUtil.isNullOrEmpty(cartIds)) {
			showToast("请选择经营车型");
		} else if (StringUtil.isNullOrEmpty(brief)) {
			showToast("请填写店铺简介");
		} else {
			Intent intent = new Intent(this, AuthenticationWorkCardActivity.class);
			intent.putExtra("shopName", shopName);
			intent.putExtra("address", address);
			intent.putExtra("workphone", workphone);
			intent.putExtra("brief", brief);
			intent.putExtra("cartIds", cartIds);
			intent.putExtra("code", code);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("city", city);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty reply leaves the form unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case NAME_CODE:
			tv_4s_name.setText(data.getStringExtra("inputStr"));
			break;
		case CODE_CODE:
			tv_code.setText(data.getStringExtra("inputStr"));
			break;
		case MAP_CODE:
			Bundle extras = data.getExtras();
			// A map reply without latitude is ignored, keeping the previous address and
			// coordinates.
			if (extras.get("latitude") == null) {
				return;
			}
			// The shown address is the snippet followed by the address, with no separator.
			tv_4s_address.setText(extras.getString("snippet") + extras.getString("address"));
			// String.valueOf turns whatever value type the map reply holds into text.
			latitude = String.valueOf(extras.get("latitude"));
			longitude = String.valueOf(extras.get("longitude"));
			city = extras.getString("city");
			break;
		case CAR_TYPE_CODE:
			ArrayList<Integer> carTypeId = data.getIntegerArrayListExtra("carTypeId");
			// For example, ids [3, 7, 12] become "3,7,12" and the label reads 已选3种车型; an empty
			// reply clears both.
			cartIds = StringUtil.isNullOrEmpty(carTypeId) ? "" : TextUtils.join(",", carTypeId);
			tv_listview.setText(StringUtil.isNullOrEmpty(carTypeId) ? "" : "已选" + carTypeId.size() + "种车型");
			break;
		default:
			break;
		}
	}
}
