/*
 * Hosts message pages in a ViewPager, with a row of RadioButtons as tabs. Tab ids from getTabIds
 * become buttons in order, and their indices become the page list for the adapter, so button i
 * stands for page i. Tapping a button moves the pager, and a page change checks the matching
 * button. Subclasses change the layout, the tabs and the adapter through the overridable methods.
 */
package com.brameria.mmtestdrive.news.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.news.adapter.UserNewsMainAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的消息：0 私信会话，1 比价；"bundle" 里的 currentItemID 为打开时的页
 */
public class UserNewsMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewpager;
	private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private int currentItemID;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_newsmain);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			// getInt gives 0 when the key is missing, so the first page is the default.
			currentItemID = bundle.getInt("currentItemID");
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		for (int id : getTabIds()) {
			radioButtons.add((RadioButton) findViewById(id));
		}
		List<Integer> lists = new ArrayList<Integer>();
		for (int i = 0; i < radioButtons.size(); i++) {
			radioButtons.get(i).setOnClickListener(this);
			// The page list is just 0..n-1, for example [0, 1] for the two user tabs.
			lists.add(i);
		}
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(getPagerAdapter(lists));
		viewpager.setOnPageChangeListener(this);
	}

	/** 各页的标签，按页的顺序 */
	protected int[] getTabIds() {
		return new int[] { R.id.rb_news, R.id.rb_price_parity };
	}

	protected PagerAdapter getPagerAdapter(List<Integer> lists) {
		return new UserNewsMainAdapter(getSupportFragmentManager(), lists);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Needs the pager and buttons built in initView. A currentItemID past the last tab would
		// make radioButtons.get throw.
		viewpager.setCurrentItem(currentItemID);
		radioButtons.get(currentItemID).setChecked(true);
	}

	@Override
	public void onClickEvent(View view) {
		if (view.getId() == R.id.iv_back) {
			finish();
		} else if (radioButtons.contains(view)) {
			// indexOf gives the page because button order equals page order.
			viewpager.setCurrentItem(radioButtons.indexOf(view));
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab in step when the user swipes instead of tapping.
		radioButtons.get(position).setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
