/*
 * Shows the wallet menu: a titled screen with a back label and three tappable rows. Tapping the
 * back label closes it, and tapping rl_mm_coupon opens MyCouponsActivity through startIntent.
 */
package com.brameria.mmtestdrive.mywallet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.pointsmall.activity.MyCouponsActivity;

/**
 * 我的钱包界面
 * 
 */
public class MyWalletActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mywallet);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");
		findViewById(R.id.rl_seller_coupon).setOnClickListener(this);
		findViewById(R.id.rl_mm_coupon).setOnClickListener(this);
		findViewById(R.id.rl_mycash).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Only two ids are matched; taps on rl_seller_coupon or rl_mycash reach this method but
		// have no case and do nothing.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_mm_coupon:
			startIntent(MyCouponsActivity.class);
			break;
		}
	}

	/**
	 * 页面间的跳转
	 * 
	 * @param classes 跳转的目标类
	 */
	private void startIntent(Class<?> classes) {
		// Builds an explicit intent from this activity to the given class and starts it, with no
		// extras.
		Intent intent = new Intent();
		intent.setClass(MyWalletActivity.this, classes);
		startActivity(intent);
	}
}
