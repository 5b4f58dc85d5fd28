/*
 * Shows a refund-reason screen with six reasons, each a RadioButton inside its own RelativeLayout
 * row, and keeps at most one of them checked. Tapping a row toggles its button through
 * setRadioButtonIsChecked. Checking any button fires onCheckedChanged, which stores that reason's
 * code, "1" to "6", in state and unchecks the rest through setButtonSelect. rb_list must be
 * created in dealLogicBeforeInitView before initView fills it.
 */
package com.brameria.mmtestdrive.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 */
public class ApplyForRefundActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.et_txt)
	private EditText et_txt;
	@ViewInject(R.id.bt_enter)
	private Button bt_enter;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;// 返回按钮
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 页面标题

	// 原因
	@ViewInject(R.id.rb_linshiyoushi)
	private RadioButton rb_linshiyoushi;// 临时有事
	@ViewInject(R.id.rb_fuwubumanyi)
	private RadioButton rb_fuwubumanyi;// 服务不满意
	@ViewInject(R.id.rb_chezhuweidao)
	private RadioButton rb_chezhuweidao;// 车主未到
	@ViewInject(R.id.rb_huanchexing)
	private RadioButton rb_huanchexing;// 换车型
	@ViewInject(R.id.rb_buxiangshile)
	private RadioButton rb_buxiangshile;// 暂不想试了
	@ViewInject(R.id.rb_qita)
	private RadioButton rb_qita;// 其他

	@ViewInject(R.id.rl_linshiyoushi)
	private RelativeLayout rl_linshiyoushi;
	@ViewInject(R.id.rl_fuwubumanyi)
	private RelativeLayout rl_fuwubumanyi;
	@ViewInject(R.id.rl_chezhuweidao)
	private RelativeLayout rl_chezhuweidao;
	@ViewInject(R.id.rl_huanchexing)
	private RelativeLayout rl_huanchexing;
	@ViewInject(R.id.rl_buxiangshile)
	private RelativeLayout rl_buxiangshile;
	@ViewInject(R.id.rl_qita)
	private RelativeLayout rl_qita;

	/**
	 * Holds the reason code of the most recently checked button. It is null until a button is
	 * first checked, and unchecking a button does not reset it.
	 */
	private String state;
	/**
	 * Holds all six reason buttons; it is used to uncheck every button except the chosen one.
	 */
	private List<RadioButton> rb_list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_apply_for_refund);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Created here because initView adds the injected buttons to it.
		rb_list = new ArrayList<RadioButton>();
	}

	@Override
	public void initView() {
		// Must run first, because each @ViewInject field stays null until this call and the lines
		// below use them.
		ViewUtils.inject(this);
		// 头部返回按钮的使用
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		// 标题
		tv_title.setText("申请退款");

		bt_enter.setOnClickListener(this);

		rb_list.add(rb_linshiyoushi);
		rb_list.add(rb_buxiangshile);
		rb_list.add(rb_chezhuweidao);
		rb_list.add(rb_fuwubumanyi);
		rb_list.add(rb_huanchexing);
		rb_list.add(rb_qita);

		// Each row registers this activity as its click listener so that a tap anywhere on the row
		// counts; onClickEvent matches these row ids.
		rl_linshiyoushi.setOnClickListener(this);
		rl_fuwubumanyi.setOnClickListener(this);
		rl_chezhuweidao.setOnClickListener(this);
		rl_huanchexing.setOnClickListener(this);
		rl_buxiangshile.setOnClickListener(this);
		rl_qita.setOnClickListener(this);

		// Android fires this listener for code-driven setChecked changes as well as for taps, so
		// every way of checking a button ends in onCheckedChanged.
		rb_linshiyoushi.setOnCheckedChangeListener(this);
		rb_fuwubumanyi.setOnCheckedChangeListener(this);
		rb_chezhuweidao.setOnCheckedChangeListener(this);
		rb_huanchexing.setOnCheckedChangeListener(this);
		rb_buxiangshile.setOnCheckedChangeListener(this);
		rb_qita.setOnCheckedChangeListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.title_left:// 返回按钮
			finish();
			break;

		case R.id.rl_linshiyoushi:// 临时有事
			setRadioButtonIsChecked(rb_linshiyoushi);
			break;
		case R.id.rl_huanchexing:// 换车型
			setRadioButtonIsChecked(rb_huanchexing);
			break;
		case R.id.rl_qita:// 其他
			setRadioButtonIsChecked(rb_qita);
			break;

		case R.id.rl_fuwubumanyi:// 服务不满意
			setRadioButtonIsChecked(rb_fuwubumanyi);
			break;
		case R.id.rl_chezhuweidao:// 车主未到
			setRadioButtonIsChecked(rb_chezhuweidao);
			break;
		case R.id.rl_buxiangshile:// 暂不想试了
			setRadioButtonIsChecked(rb_buxiangshile);
			break;
		}

	}

	/**
	 * 设置RadioButton单选框选中状态
	 * 
	 * @param rb
	 *            RadioButton单选框
	 */
	private void setRadioButtonIsChecked(RadioButton rb) {

		// A tap on the row of a button that is already checked unchecks it; state keeps its code
		// because onCheckedChanged ignores false events.
		if (rb.isChecked()) {
			rb.setChecked(false);
		} else {
			// setChecked(true) triggers onCheckedChanged, which already clears the other buttons,
			// so the loop below repeats that clearing.
			rb.setChecked(true);
			for (int i = 0; i < rb_list.size(); i++) {
				if (rb != rb_list.get(i)) {
					rb_list.get(i).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only a change to checked acts. Example: with rb_qita checked, tapping rl_linshiyoushi
		// checks rb_linshiyoushi, so state becomes "1", and setButtonSelect then unchecks rb_qita,
		// whose own false event changes nothing.
		switch (buttonView.getId()) {
		case R.id.rb_linshiyoushi:// 临时有事
			if (isChecked) {
				state = "1";
				setButtonSelect(rb_linshiyoushi);
			}
			break;
		case R.id.rb_fuwubumanyi:// 服务不满意
			if (isChecked) {
				state = "2";
				setButtonSelect(rb_fuwubumanyi);
			}
			break;
		case R.id.rb_chezhuweidao:// 车主未到
			if (isChecked) {
				state = "3";
				setButtonSelect(rb_chezhuweidao);
			}
			break;
		case R.id.rb_huanchexing:// 换车型
			if (isChecked) {
				state = "4";
				setButtonSelect(rb_huanchexing);
			}
			break;
		case R.id.rb_buxiangshile:// 暂不想试
			if (isChecked) {
				state = "5";
				setButtonSelect(rb_buxiangshile);
			}
			break;
		case R.id.rb_qita:// 其他
			if (isChecked) {
				state = "6";
				setButtonSelect(rb_qita);
			}
			break;
		}
	}

	/**
	 * 设置RadioButton 选中状态
	 */
	private void setButtonSelect(RadioButton rb) {

		// A reference comparison is enough because rb_list holds the same injected button objects
		// that are passed in.
		for (int i = 0; i < rb_list.size(); i++) {
			if (rb != rb_list.get(i)) {
				rb_list.get(i).setChecked(false);
			}
		}
	}
}
