/*
 * Supplies ViewPager pages from a list of integer codes, where each code picks the fragment for
 * its page: 0 gives ShopNewsFragment, 1 ShopGrabSingleFragment and 2 ShopQuotationFragment. The
 * page count is the list's size, and a null list yields no pages.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.news.fragment.ShopGrabSingleFragment;
import com.brameria.mmtestdrive.news.fragment.ShopNewsFragment;
import com.brameria.mmtestdrive.news.fragment.ShopQuotationFragment;

import java.util.List;

public class ShopNewsMainAdapter extends FragmentPagerAdapter {
	private List<Integer> lists;
	
	public ShopNewsMainAdapter(FragmentManager fm,List<Integer> lists) {
		super(fm);
		this.lists=lists;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE marks every page's position as gone, so notifyDataSetChanged
		// makes the pager remove and re-instantiate all current pages.
		return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		// The code stored at the position, not the position itself, picks the fragment; for codes
		// [0, 2], page 1 is ShopQuotationFragment. Any other code throws IllegalStateException.
		switch (lists.get(position)) {
		case 0:
			fragment = new ShopNewsFragment();
			break;
		case 1:
			fragment = new ShopGrabSingleFragment();
			break;
		case 2:
			fragment = new ShopQuotationFragment();
			break;
		default:
			throw new IllegalStateException("No fragment at position " + position);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return lists==null?0:lists.size();
	}
}
