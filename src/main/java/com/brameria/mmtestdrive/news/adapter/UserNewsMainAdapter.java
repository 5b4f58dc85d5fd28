/*
 * Supplies ViewPager pages from a list of integer codes: 0 gives UserNewsFragment and 1
 * UserPriceParityFragment. The page count is the list's size, and a null list yields no pages.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.news.fragment.UserNewsFragment;
import com.brameria.mmtestdrive.news.fragment.UserPriceParityFragment;

import java.util.List;

public class UserNewsMainAdapter extends FragmentPagerAdapter {
	private List<Integer> lists;
	
	public UserNewsMainAdapter(FragmentManager fm,List<Integer> lists) {
		super(fm);
		this.lists=lists;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE marks every page as gone, so notifyDataSetChanged makes the
		// pager remove and re-instantiate all current pages.
		return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		// Codes [1, 0] put UserPriceParityFragment on page 0 and UserNewsFragment on page 1; a
		// code other than 0 or 1 throws IllegalStateException.
		switch (lists.get(position)) {
		case 0:
			fragment = new UserNewsFragment();
			break;
		case 1:
			fragment = new UserPriceParityFragment();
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
