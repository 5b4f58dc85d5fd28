/*
 * Reuses the user message screen with a shop layout and three tab buttons, paired by index with
 * the pages of ShopNewsMainAdapter, so the tab order here is also the page order.
 */
package com.brameria.mmtestdrive.news.activity;

import android.support.v4.view.PagerAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.news.adapter.ShopNewsMainAdapter;

import java.util.List;

/**
 * 商家的消息：0 私信会话，1 抢单，2 报价；"bundle" 里的 currentItemID 为打开时的页
 */
public class ShopNewsMainActivity extends UserNewsMainActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shop_newsmain);
	}

	@Override
	protected int[] getTabIds() {
		// With three tabs, currentItemID from the bundle must be 0, 1 or 2.
		return new int[] { R.id.rb_news, R.id.rb_grab_single, R.id.rb_quotation };
	}

	@Override
	protected PagerAdapter getPagerAdapter(List<Integer> lists) {
		return new ShopNewsMainAdapter(getSupportFragmentManager(), lists);
	}
}
