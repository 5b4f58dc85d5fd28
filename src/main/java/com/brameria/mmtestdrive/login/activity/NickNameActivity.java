/*
 * Lets the user edit a nickname passed in by the caller and returns the trimmed text as the
 * activity result. The incoming text is read into content and copied into the input box when the
 * views are set up. Every click goes through onClickEvent, including clicks on the confirm
 * dialog's buttons. Saving sets RESULT_OK with the nickname and finishes; going back opens a
 * dialog whose first button finishes without a result.
 */
package com.brameria.mmtestdrive.login.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;

public class NickNameActivity extends BaseActivity {
	private TextView tv_right_content;// 右边完成按钮
	private EditText et_edittext;// 输入框
	/**
	 * Built on each back click and kept so the dialog button cases can dismiss it; those cases can
	 * only fire after the back case has created it.
	 */
	private CustomDialog customDialog;
	private String content;// 传入的参数

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_nickname);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a bundle under the key "bundle", or getBundleExtra
		// returns null and this line throws; content must be set before initView copies it into
		// the input box.
		content = getIntent().getBundleExtra("bundle").getString("content");
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		tv_right_content.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("昵称");

		et_edittext = (EditText) findViewById(R.id.et_edittext);
		et_edittext.setText(content);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			customDialog = new CustomDialog(NickNameActivity.this, R.layout.dialog_common, R.style.Theme_dialog);
			RelativeLayout relativeLayout1 = (RelativeLayout) customDialog.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
			// Integer division runs first: a width of 1080 gives 1080 / 5 = 216, then 864, so the
			// dialog spans four fifths of the reported width.
			params.width = DensityUtil.getWidth(NickNameActivity.this) / 5 * 4;

			TextView dialog_content = (TextView) customDialog.findViewById(R.id.dialog_content);
			dialog_content.setText("您是否取消对文本的编辑?");
			dialog_content.setTextSize(16);

			TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
			dialog_button01.setText("取消编辑");
			dialog_button01.setTextSize(16);
			dialog_button01.setOnClickListener(this);

			TextView dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
			dialog_button02.setText("继续编辑");
			dialog_button02.setTextSize(16);
			dialog_button02.setOnClickListener(this);

			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
			break;
		case R.id.tv_right_content:
			setInfoToUserInfo();
			// setResult must run before finish so the caller receives the nickname.
			finish();
			break;
		case R.id.dialog_button01:
			customDialog.dismiss();
			// Leaving here sets no result, so the caller receives Android's default
			// RESULT_CANCELED with no nickname extra.
			finish();
			break;
		case R.id.dialog_button02:
			customDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Trimming means input of only spaces returns an empty nickname.
	 */
	private void setInfoToUserInfo() {
		String str_edittext = et_edittext.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("nickname", str_edittext);
		setResult(RESULT_OK, intent);
	}

}
