package com.brameria.mmtestdrive.news.activity;

import android.os.Bundle;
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
			currentItemID = bundle.getInt("currentItemID");
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		radioButtons.add((RadioButton) findViewById(R.id.rb_news));
		radioButtons.add((RadioButton) findViewById(R.id.rb_price_parity));
		List<Integer> lists = new ArrayList<Integer>();
		for (int i = 0; i < radioButtons.size(); i++) {
			radioButtons.get(i).setOnClickListener(this);
			lists.add(i);
		}
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new UserNewsMainAdapter(getSupportFragmentManager(), lists));
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		viewpager.setCurrentItem(currentItemID);
		radioButtons.get(currentItemID).setChecked(true);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rb_news:
			viewpager.setCurrentItem(0);
			break;
		case R.id.rb_price_parity:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		radioButtons.get(position).setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
