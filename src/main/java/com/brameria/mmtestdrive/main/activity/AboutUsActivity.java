/*
 * Menu screen of six rows that each open a static info activity, plus a customer-service phone
 * icon. Clicks from the rows, the title back button and both dialog buttons all come back to
 * onClickEvent, because this activity is the listener for each of them. The phone icon builds a
 * fresh confirmation dialog and stores it in customDialog, and the confirm button then reads the
 * number shown on screen and starts a call.
 */
package com.brameria.mmtestdrive.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.login.activity.UserAgreementActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity
{
	private static final String tag = "AboutUsActivity";
	private TextView tv_telphonenumber;
	/**
	 * Set only by showCallPhoneDialog; the dialog-button cases dismiss it, which works because
	 * those buttons exist only inside that dialog.
	 */
	private CustomDialog customDialog;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_aboutus);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{
		RelativeLayout title_left = (RelativeLayout)findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout01).setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout02).setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout03).setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout04).setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout05).setOnClickListener(this);
		findViewById(R.id.rl_relativeLayout06).setOnClickListener(this);
		tv_telphonenumber = (TextView)findViewById(R.id.tv_telphonenumber);
		ImageView iv_call_phone = (ImageView)findViewById(R.id.iv_call_phone);
		iv_call_phone.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_relativeLayout01:
			startIntent(TestDriveSerProActivity.class);// 试驾服务流程
			break;
		case R.id.rl_relativeLayout02:
			startIntent(BuyCarSerProActivity.class);// 购车服务流程
			break;
		case R.id.rl_relativeLayout03:
			startIntent(UserAgreementActivity.class);// 用户协议
			break;
		case R.id.rl_relativeLayout04:
			startIntent(CommonProblemActivity.class);// 常见问题
			break;
		case R.id.rl_relativeLayout05:
			startIntent(APPIntroductionActivity.class);// APP介绍
			break;
		case R.id.rl_relativeLayout06:
			startIntent(ConcernWechatActivity.class);// 关注微信号
			break;
		case R.id.iv_call_phone:
			showCallPhoneDialog();// 拨打客服电话
			break;
		case R.id.dialog_button01:
			customDialog.dismiss();// 不拨打
			break;
		// The number is taken from the on-screen text, trimmed, stripped of every dash and
		// prefixed with tel:, so " 400-123-4567 " becomes tel:4001234567; ACTION_CALL dials
		// straight away instead of opening the dialer and needs the CALL_PHONE permission.
		case R.id.dialog_button02:// 拨打
			customDialog.dismiss();
			String telphonenumber = tv_telphonenumber.getText().toString().trim();
			telphonenumber = telphonenumber.replace("-", "");
			telphonenumber = "tel:" + telphonenumber;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telphonenumber));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 启动下一个activity
	 * @param mClass
	 */
	private void startIntent(Class<?> mClass)
	{
		// Explicit intent with no extras, so each target page must work without input.
		Intent intent = new Intent();
		intent.setClass(AboutUsActivity.this, mClass);
		startActivity(intent);
	}

	/**
	 * 显示拨打客服电话的Dialog
	 */
	private void showCallPhoneDialog()
	{
		// A new dialog is built on each tap and replaces the previous reference in customDialog.
		customDialog = new CustomDialog(AboutUsActivity.this, R.layout.dialog_common, R.style.Theme_dialog);
		RelativeLayout relativeLayout = (RelativeLayout)customDialog.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)relativeLayout.getLayoutParams();
		int screenWidth = DensityUtil.getWidth(AboutUsActivity.this);
		// Integer division runs first, so the width is four fifths rounded down in steps of four:
		// 1080 px gives 216*4 = 864, and 1084 px also gives 216*4 = 864.
		layoutParams.width = screenWidth / 5 * 4;
		TextView dialog_content = (TextView)customDialog.findViewById(R.id.dialog_content);
		dialog_content.setText("您是否拨打客服电话？");
		dialog_content.setTextSize(16);
		TextView dialog_button01 = (TextView)customDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setTextSize(16);
		// Both buttons route back to onClickEvent under their own ids: dialog_button01 only
		// dismisses, while dialog_button02 dismisses and then calls.
		dialog_button01.setOnClickListener(this);
		TextView dialog_button02 = (TextView)customDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setText("确认");
		dialog_button02.setTextSize(16);
		dialog_button02.setOnClickListener(this);
		customDialog.show();
	}
}
