/*
 * Shows a menu screen for choosing between personal authentication and 4S shop authentication, and
 * starts the matching activity when an entry is tapped, while the back control closes the screen.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;

/**
 * 认证信息
 * 
 */
public class AuthenticationInfoActivity extends BaseActivity{
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_authentication_info);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		((RelativeLayout) findViewById(R.id.title_left)).setVisibility(View.VISIBLE);
		// The activity itself is registered as the click listener for the back control and both
		// entries, so every tap arrives in onClickEvent and is told apart by view id.
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("认证信息");
		findViewById(R.id.tv_person_authentication).setOnClickListener(this);
		findViewById(R.id.tv_4s_authentication).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_person_authentication://个人认证
			Intent intent = new Intent(this, PersonCardActivity.class);
			// PersonCardActivity gets the extra ENTER_AUTH set to the string "1100"; the 4S branch
			// below starts its activity with no extras at all.
			intent.putExtra("ENTER_AUTH", "1100");
			startActivity(intent);
			break;
		case R.id.tv_4s_authentication://4s店认证
			startIntent(FourSShopInfoActivity.class);
			break;
		default:
			break;
		}
	}

	private void startIntent(Class<?> clazz) {
		Intent i = new Intent(AuthenticationInfoActivity.this, clazz);
		startActivity(i);
	}
}
