/*
 * Hosts two order list fragments for a shop, one for test-drive orders and one for car-purchase
 * orders, in one frame and switches between them with radio buttons. The first tab comes from the
 * "inputType" string in the intent's "bundle" extra. Each switch hides both fragments before it
 * adds or shows the chosen one, all in one transaction. Fragments are tagged with their class
 * names, so instances the FragmentManager kept after recreation are found and reused instead of
 * added again.
 */
package com.brameria.mmtestdrive.order.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.order.fragment.ShopBuyCarOrderFragment;
import com.brameria.mmtestdrive.order.fragment.ShopTestDriverOrderFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopOrderMainActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.rb_test_driver_order)
	private RadioButton rb_test_driver_order;
	@ViewInject(R.id.rb_buy_car_order)
	private RadioButton rb_buy_car_order;
	@ViewInject(R.id.rl_framelayout)
	private FrameLayout rl_framelayout;

	/**
	 * Each fragment is null until its tab is first shown or it is found by tag, and it is then
	 * reused rather than recreated.
	 */
	private ShopTestDriverOrderFragment shopTestDriverOrderFragment;
	private ShopBuyCarOrderFragment shopBuyCarOrderFragment;
	private String inputType;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_order_main);
		setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Requires a Bundle under "bundle" in the intent; without it this line throws.
		inputType = bundle.getString("inputType");
	}

	@Override
	public void initView() {
		// Binds the @ViewInject fields by looking up their ids in the current content view, so the
		// layout must already be set.
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		rb_test_driver_order.setOnClickListener(this);
		rb_buy_car_order.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Looking the fragments up by class-name tag picks up instances restored after recreation,
		// so a second copy is not added on top of them.
		shopTestDriverOrderFragment = (ShopTestDriverOrderFragment) fManager.findFragmentByTag(ShopTestDriverOrderFragment.class.getName());
		shopBuyCarOrderFragment = (ShopBuyCarOrderFragment) fManager.findFragmentByTag(ShopBuyCarOrderFragment.class.getName());
		hideFragments(shopTestDriverOrderFragment, transaction);
		hideFragments(shopBuyCarOrderFragment, transaction);
		// "1100" opens the test-drive tab and "1101" the purchase tab; any other value commits the
		// transaction without adding or showing a fragment.
		if ("1100".equals(inputType)) {
			if (shopTestDriverOrderFragment == null) {
				shopTestDriverOrderFragment = new ShopTestDriverOrderFragment();
				transaction.add(R.id.rl_framelayout,
						shopTestDriverOrderFragment, ShopTestDriverOrderFragment.class.getName());
			} else {
				transaction.show(shopTestDriverOrderFragment);
			}
		} else if ("1101".equals(inputType)) {
			if (shopBuyCarOrderFragment == null) {
				shopBuyCarOrderFragment = new ShopBuyCarOrderFragment();
				transaction.add(R.id.rl_framelayout, shopBuyCarOrderFragment, ShopBuyCarOrderFragment.class.getName());
			} else {
				transaction.show(shopBuyCarOrderFragment);
			}
		}
		transaction.commit();
	}

	@Override
	public void onClickEvent(View v) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Both fragments are passed to hideFragments before the chosen one is added or shown, so
		// only one is left visible in the frame.
		hideFragments(shopTestDriverOrderFragment, transaction);
		hideFragments(shopBuyCarOrderFragment, transaction);
		switch (v.getId()) {
		case R.id.rb_test_driver_order:
			// The first tap on a tab creates and adds its fragment; later taps only show the
			// existing instance.
			if (shopTestDriverOrderFragment == null) {
				shopTestDriverOrderFragment = new ShopTestDriverOrderFragment();
				transaction.add(R.id.rl_framelayout,
						shopTestDriverOrderFragment, ShopTestDriverOrderFragment.class.getName());
			} else {
				transaction.show(shopTestDriverOrderFragment);
			}
			transaction.commit();
			break;
		case R.id.rb_buy_car_order:
			if (shopBuyCarOrderFragment == null) {
				shopBuyCarOrderFragment = new ShopBuyCarOrderFragment();
				transaction.add(R.id.rl_framelayout, shopBuyCarOrderFragment, ShopBuyCarOrderFragment.class.getName());
			} else {
				transaction.show(shopBuyCarOrderFragment);
			}
			transaction.commit();
			break;
		// The back button finishes the activity without committing the transaction begun above.
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
