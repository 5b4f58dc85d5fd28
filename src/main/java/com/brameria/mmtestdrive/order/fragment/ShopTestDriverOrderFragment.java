/*
 * Reuses the user test-drive order screen for shops, swapping in the shop layout, a
 * ShopOrderAdapter on the child fragment manager, and "1" as the orderNumState value.
 */
package com.brameria.mmtestdrive.order.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.adapter.ShopOrderAdapter;

import java.util.List;

/**
 * 商家试驾订单：待选择、待确认、待评价、已评价、已取消五个标签页(ShopOrderAdapter)，其余同用户试驾订单
 */
public class ShopTestDriverOrderFragment extends UserTestDriverOrderFragment {

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_testdriver_order,
				null);
		return view;
	}

	@Override
	protected PagerAdapter newOrderAdapter(List<Integer> lists) {
		// Uses the child fragment manager because the tab pages are nested inside this fragment.
		return new ShopOrderAdapter(getChildFragmentManager(), lists);
	}

	@Override
	protected String orderNumState() {
		return "1";
	}
}
