/*
 * Edits a personality signature. The field is prefilled from "sign" in the incoming "bundle".
 * Tapping "完成" returns the trimmed text as "personalitySign" with RESULT_OK, while the back button
 * finishes without setting a result.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonalitySignActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_personality_sign)
	private EditText et_personality_sign;
	private String sign;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_personality_sign);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires a "bundle" extra; if it is missing, getString is called on null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		sign = bundle.getString("sign");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		tv_title.setText("个性签名");
		et_personality_sign.setText(sign);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// The result is set before finish so the caller receives it.
			setPersonalitySign();
			finish();
			break;
		default:
			break;
		}
	}

	private void setPersonalitySign() {
		// The text is trimmed, and an empty string is still returned with RESULT_OK.
		String str_edittext = et_personality_sign.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("personalitySign", str_edittext);
		setResult(Activity.RESULT_OK, intent);
	}

}
