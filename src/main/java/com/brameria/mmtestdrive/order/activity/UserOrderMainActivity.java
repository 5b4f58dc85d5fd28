/*
 * Hosts two order lists, test-drive orders and car-purchase orders, in one frame, with two
 * radio-button tabs and a back button. The bundle's inputType picks the starting tab: initView
 * checks the matching radio button, and dealLogicAfterInitView creates and attaches the matching
 * fragment. Later tab clicks reach onClickEvent, which hides both fragments and then adds the
 * chosen one on first use or shows it again after that, so each fragment is built at most once per
 * activity instance.
 */
package com.brameria.mmtestdrive.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.order.fragment.UserBuyCarOrderFragment;
import com.brameria.mmtestdrive.order.fragment.UserTestDriverOrderFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserOrderMainActivity extends BaseActivity {

	/**
	 * Both fragment fields start null and are filled on first display; a null field is what makes
	 * the code add the fragment rather than show it.
	 */
	private UserTestDriverOrderFragment userTestDriverOrderFragment;
	private UserBuyCarOrderFragment userBuyCarOrderFragment;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.rl_framelayout)
	private FrameLayout rl_framelayout;
	@ViewInject(R.id.rb_test_driver_order)
	private RadioButton rb_test_driver_order;
	@ViewInject(R.id.rb_buy_car_order)
	private RadioButton rb_buy_car_order;

	/**
	 * initView and dealLogicAfterInitView both branch on this value, so it must be set before they
	 * run. Any value other than the two codes leaves both tabs unchecked and attaches no fragment.
	 */
	private String inputType;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_order_main);
		setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		inputType = bundle.getString("inputType");// 1100表示预约试驾订单，1101表示购车订单

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		rb_test_driver_order.setOnClickListener(this);
		rb_buy_car_order.setOnClickListener(this);

		if ("1100".equals(inputType)) {// 预约试驾订单
			// setChecked only marks the tab and does not fire the click listener, so the fragment
			// itself is attached in dealLogicAfterInitView.
			rb_test_driver_order.setChecked(true);
		} else if ("1101".equals(inputType)) {// 购车订单
			rb_buy_car_order.setChecked(true);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(userTestDriverOrderFragment, fragmentTransaction);
		hideFragments(userBuyCarOrderFragment, fragmentTransaction);
		if ("1100".equals(inputType)) {// 预约试驾订单
			if (userTestDriverOrderFragment == null) {
				userTestDriverOrderFragment = new UserTestDriverOrderFragment();
				// The tag lets the fragment manager find this fragment by name; the buy-car
				// fragment is added without a tag.
				fragmentTransaction.replace(R.id.rl_framelayout,
						userTestDriverOrderFragment, "user_test_driver");
			} else {
				fragmentTransaction.show(userTestDriverOrderFragment).commit();
			}
		} else if ("1101".equals(inputType)) {// 购车订单
			if (userBuyCarOrderFragment == null) {
				userBuyCarOrderFragment = new UserBuyCarOrderFragment();
				fragmentTransaction.add(R.id.rl_framelayout,
						userBuyCarOrderFragment);
			} else {
				fragmentTransaction.show(userBuyCarOrderFragment).commit();
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onClickEvent(View v) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(userTestDriverOrderFragment, fragmentTransaction);
		hideFragments(userBuyCarOrderFragment, fragmentTransaction);
		// Hiding both fragments first means a tab click leaves only the chosen one visible. For
		// example, going from buy-car to test-drive hides the buy-car fragment, then adds the
		// test-drive one on its first click or shows it on later clicks.
		switch (v.getId()) {
		case R.id.rb_test_driver_order:// 预约试驾订单
			if (userTestDriverOrderFragment == null) {
				userTestDriverOrderFragment = new UserTestDriverOrderFragment();
				fragmentTransaction.add(R.id.rl_framelayout,
						userTestDriverOrderFragment, "user_test_driver");
			} else {
				fragmentTransaction.show(userTestDriverOrderFragment);
			}
			fragmentTransaction.commit();
			break;
		case R.id.rb_buy_car_order:// 购车订单
			if (userBuyCarOrderFragment == null) {
				userBuyCarOrderFragment = new UserBuyCarOrderFragment();
				fragmentTransaction.add(R.id.rl_framelayout,
						userBuyCarOrderFragment);
			} else {
				fragmentTransaction.show(userBuyCarOrderFragment);
			}
			fragmentTransaction.commit();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
