/*
 * Edits one text value on its own screen and returns it to the caller. The caller passes a title
 * in "titleInfo", which is shown and used in the hint, and the starting text under "info" inside a
 * "bundle" extra. The title "填写手机" switches the field to phone input. Done returns the trimmed
 * text as "inputStr" with RESULT_OK, while back asks for confirmation in a dialog and then
 * finishes without setting a result.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;

/**
 * @category 更改4S店信息界面
 */
public class EditFourSShopInfoActivity extends BaseActivity {

	private String titleInfo;
	private String shopName;
	private CustomDialog customDialog;
	private EditText et_input;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_fours_shopinfo);
	}

	@Override
	public void dealLogicBeforeInitView() {
		titleInfo = getIntent().getStringExtra("titleInfo");
		// Requires a "bundle" extra, because getBundleExtra returns null without one.
		shopName = getIntent().getBundleExtra("bundle").getString("info");
	}
	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titleInfo);

		et_input = (EditText) findViewById(R.id.et_input);
		// Example: titleInfo "填写手机" gives the hint "请填写手机".
		et_input.setHint("请"+titleInfo);
		if ("填写手机".equals(titleInfo)) {
			et_input.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		et_input.setText(shopName);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.title_left:
			customDialog = new CustomDialog(this, R.layout.dialog_common,
					R.style.Theme_dialog);
			RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
					.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams ip = relativeLayout1.getLayoutParams();
			// Width is four fifths of DensityUtil's width, dividing first with integer math: 1080
			// gives 864, and 1079 gives 215*4 = 860.
			ip.width = DensityUtil.getWidth(EditFourSShopInfoActivity.this) / 5
					* 4;
			TextView dialog_content = (TextView) customDialog
					.findViewById(R.id.dialog_content);
			dialog_content.setText("您是否取消对文本的编辑?");
			dialog_content.setTextSize(16);
			
			TextView dialog_button01 = (TextView) customDialog
					.findViewById(R.id.dialog_button01);
			dialog_button01.setText("取消编辑");
			dialog_button01.setTextSize(16);
			dialog_button01.setOnClickListener(this);

			TextView dialog_button02 = (TextView) customDialog
					.findViewById(R.id.dialog_button02);
			dialog_button02.setText("继续编辑");
			dialog_button02.setTextSize(16);
			dialog_button02.setOnClickListener(this);

			// Touching outside closes the dialog and keeps editing, the same as "继续编辑".
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
			break;
			//完成按钮
		case R.id.title_right:
			dofinish();
			break;
		/********* CustomDialog的点击事件 ***********/
		case R.id.dialog_button01://取消
			customDialog.dismiss();
			// No setResult is called, so the caller receives RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.dialog_button02://继续
			customDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 标题的右侧按钮点击完成的逻辑处理
	 */
	private void dofinish() {
		// The input is trimmed, and an empty string is still returned with RESULT_OK.
		String inputStr = et_input.getText().toString().trim();
		Intent it = new Intent();
		it.putExtra("inputStr", inputStr);
		setResult(RESULT_OK, it);
		finish();
	}

}
