/*
 * Shows the same conversation list as UserNewsFragment but inflates fragment_shop_news, which must
 * contain the R.id.list view the base class looks up.
 */
package com.brameria.mmtestdrive.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.mmtestdrive.R;

/**
 * 商家消息--私信：与 UserNewsFragment 相同的会话列表
 */
public class ShopNewsFragment extends UserNewsFragment {

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_news, null);
	}
}
