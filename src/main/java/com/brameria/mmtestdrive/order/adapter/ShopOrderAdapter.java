/*
 * Backs a view pager of shop-order tabs whose set and order come from a list of codes 0 to 4, each
 * code naming one fragment type.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.order.fragment.ShopAlreadyCancelFragment;
import com.brameria.mmtestdrive.order.fragment.ShopAlreadyReviewFragment;
import com.brameria.mmtestdrive.order.fragment.ShopWaitingConfirmFragment;
import com.brameria.mmtestdrive.order.fragment.ShopWaitingReviewFragment;
import com.brameria.mmtestdrive.order.fragment.ShopWaitingSelectionFragment;

import java.util.List;

public class ShopOrderAdapter extends FragmentPagerAdapter {
	private List<Integer> lists;

	public ShopOrderAdapter(FragmentManager fm, List<Integer> lists) {
		super(fm);
		this.lists = lists;

	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment mFragment;

		// The code stored at this position picks the fragment, not the position itself. For
		// example, lists [0, 2, 4] put ShopWaitingReviewFragment at position 1, and any code
		// outside 0 to 4 throws with the position in its message.
		switch (lists.get(position)) {
		case 0:
			mFragment = new ShopWaitingSelectionFragment();
			break;
		case 1:
			mFragment = new ShopWaitingConfirmFragment();
			break;
		case 2:
			mFragment = new ShopWaitingReviewFragment();
			break;
		case 3:
			mFragment = new ShopAlreadyReviewFragment();
			break;
		case 4:
			mFragment = new ShopAlreadyCancelFragment();
			break;

		default:
			throw new IllegalStateException("No fragment at position "
					+ position);
		}

		return mFragment;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public long getItemId(int position) {
		// Using the code as the id ties each cached fragment to its type, so a tab keeps its
		// fragment when the list is reordered.
		return lists.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page count as changed after notifyDataSetChanged, so the pager
		// rebuilds its pages to match the current list.
		return POSITION_NONE;
	}
}
