/*
 * Filter screen for activities. Nine radio buttons form three groups (type, target and time), kept
 * single-choice by code, and each choice stores a code in leixing, duixiang or time.
 * onCheckedChanged records the code and calls the group's select method, which unchecks the
 * group's other buttons. The confirm button requires at least one choice, puts the three values in
 * a Bundle, opens ShaixuanResultActivity and then closes this screen.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShaixuanActiveActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;
	private RadioButton radiobutton5;
	private RadioButton radiobutton6;
	private RadioButton radiobutton7;
	private RadioButton radiobutton8;
	private RadioButton radiobutton9;
	private Button btn_queding;
	private List<RadioButton> rb_list_leixing;
	private List<RadioButton> rb_list_duixiang;
	private List<RadioButton> rb_list_time;
	/**
	 * Selected codes. Each stays null until a button of its group is checked, and keeps a value
	 * after that because no button clears it.
	 */
	String leixing;
	String duixiang;
	String time;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shaixuanactive);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("筛选活动");
		btn_queding = (Button) findViewById(R.id.btn_queding);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
		radiobutton5 = (RadioButton) findViewById(R.id.radiobutton5);
		radiobutton6 = (RadioButton) findViewById(R.id.radiobutton6);
		ViewGroup.LayoutParams layoutParams = radiobutton6.getLayoutParams();
		// Each time button is set to a quarter of the width from DensityUtil.getWidth, less 40.
		// With 1080 this is 270 - 40 = 230.
		layoutParams.width = DensityUtil.getWidth(this)/4-40;
		radiobutton6.setLayoutParams(layoutParams);
		
		radiobutton7 = (RadioButton) findViewById(R.id.radiobutton7);
		ViewGroup.LayoutParams layoutParams2 = radiobutton7.getLayoutParams();
		layoutParams2.width = DensityUtil.getWidth(this)/4-40;
		radiobutton7.setLayoutParams(layoutParams2);

		
		radiobutton8 = (RadioButton) findViewById(R.id.radiobutton8);
		ViewGroup.LayoutParams layoutParams3 = radiobutton8.getLayoutParams();
		layoutParams3.width = DensityUtil.getWidth(this)/4-40;
		radiobutton8.setLayoutParams(layoutParams3);
		
		radiobutton9 = (RadioButton) findViewById(R.id.radiobutton9);
		ViewGroup.LayoutParams layoutParams4 = radiobutton9.getLayoutParams();
		layoutParams4.width = DensityUtil.getWidth(this)/4-40;
		radiobutton9.setLayoutParams(layoutParams4);
		

		// 类型
		rb_list_leixing = new ArrayList<RadioButton>();
		// The group lists drive the select methods below: a button is made exclusive only among
		// the buttons in its own list.
		rb_list_leixing.add(radiobutton1);
		rb_list_leixing.add(radiobutton2);

		// 对象
		rb_list_duixiang = new ArrayList<RadioButton>();
		rb_list_duixiang.add(radiobutton3);
		rb_list_duixiang.add(radiobutton4);
		rb_list_duixiang.add(radiobutton5);
		
		// 时间
		rb_list_time = new ArrayList<RadioButton>();
		rb_list_time.add(radiobutton6);
		rb_list_time.add(radiobutton7);
		rb_list_time.add(radiobutton8);
		rb_list_time.add(radiobutton9);
		
		// All nine buttons share one listener, and onCheckedChanged tells them apart by view id.
		radiobutton1.setOnCheckedChangeListener(this);
		radiobutton2.setOnCheckedChangeListener(this);
		radiobutton3.setOnCheckedChangeListener(this);
		radiobutton4.setOnCheckedChangeListener(this);
		radiobutton5.setOnCheckedChangeListener(this);
		radiobutton6.setOnCheckedChangeListener(this);
		radiobutton7.setOnCheckedChangeListener(this);
		radiobutton8.setOnCheckedChangeListener(this);
		radiobutton9.setOnCheckedChangeListener(this);
		btn_queding.setOnClickListener(this);
	}

	/**
	 * Checks the given button and unchecks every other member of the type group. The unchecks
	 * re-enter onCheckedChanged with isChecked false, which is ignored, so no loop arises.
	 */
	private void setButtonSelect(RadioButton radiobutton) {
		radiobutton.setChecked(true);
		for (int i = 0; i < rb_list_leixing.size(); i++) {
			if (radiobutton != rb_list_leixing.get(i)) {
				rb_list_leixing.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Same as setButtonSelect, but for the three target buttons.
	 */
	private void setduixiangSelect(RadioButton radiobutton) {
		radiobutton.setChecked(true);
		for (int i = 0; i < rb_list_duixiang.size(); i++) {
			if (radiobutton != rb_list_duixiang.get(i)) {
				rb_list_duixiang.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Same pattern, for the four time buttons.
	 */
	private void setTimeSelect(RadioButton radiobutton) {
		radiobutton.setChecked(true);
		for (int i = 0; i < rb_list_time.size(); i++) {
			if (radiobutton != rb_list_time.get(i)) {
				rb_list_time.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_queding:
			Bundle bundle = new Bundle();
			// Type and target count as unset when null or empty, but time only when null. Choosing
			// radiobutton6 stores an empty string, which still passes this check as a choice.
			if (StringUtil.isNullOrEmpty(leixing) && StringUtil.isNullOrEmpty(duixiang) && time==null) {
				showToast("请选择一个条件");
				return;
			}
				bundle.putString("leixing", leixing);
				bundle.putString("duixiang", duixiang);
				bundle.putString("time", time);
				Intent intent = new Intent(this,ShaixuanResultActivity.class);
				intent.putExtra("bundle",bundle);
				// The values travel as the "bundle" extra. The same Bundle is also passed as the
				// options argument of the two-argument startActivity, the API 16 call that the
				// NewApi suppression covers.
				startActivity(intent,bundle);
				// Closes the filter screen, so going back from the results does not return here.
				finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked is acted on; each case stores its code and then clears the rest
		// of its group. Codes per group: type, buttons 1 and 2 give "1" and "0"; target, buttons
		// 3, 4 and 5 give "0", "1" and "2"; time, buttons 6 to 9 give an empty string, "0", "1"
		// and "2".
		switch (buttonView.getId()) {
		case R.id.radiobutton1:
			if (isChecked) {
				leixing = "1";
				setButtonSelect(radiobutton1);
			}
			break;
		case R.id.radiobutton2:
			if (isChecked) {
				leixing = "0";
				setButtonSelect(radiobutton2);
			}
			break;
		case R.id.radiobutton3:
			if (isChecked) {
				duixiang = "0";
				setduixiangSelect(radiobutton3);
			}
			break;
		case R.id.radiobutton4:
			if (isChecked) {
				duixiang = "1";
				setduixiangSelect(radiobutton4);
			}
			break;
		case R.id.radiobutton5:
			if (isChecked) {
				duixiang = "2";
				setduixiangSelect(radiobutton5);
			}
			break;
			
		case R.id.radiobutton6:
			if (isChecked) {
				time = "";
				setTimeSelect(radiobutton6);
			}
			break;
		case R.id.radiobutton7:
			if (isChecked) {
				time = "0";
				setTimeSelect(radiobutton7);
			}
			break;
		case R.id.radiobutton8:
			if (isChecked) {
				time = "1";
				setTimeSelect(radiobutton8);
			}
			break;
		case R.id.radiobutton9:
			if (isChecked) {
				time = "2";
				setTimeSelect(radiobutton9);
			}
			break;
		default:
			break;
		}
	}
}
