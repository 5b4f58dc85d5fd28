/*
 * Turns each menu id in lists into a page fragment and passes both kinds of fragment the same
 * userId in their arguments. A null list gives zero pages.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.personinfomation.fragment.CarInfoFragment;
import com.brameria.mmtestdrive.personinfomation.fragment.PersonInfoFragment;

import java.util.List;

public class PersonInfoMainAdapter extends FragmentPagerAdapter {

	private List<Integer> lists;
	private String userId;

	public PersonInfoMainAdapter(FragmentManager fm, List<Integer> lists) {
		super(fm);
		this.lists = lists;
	}
	
	/**
	 * Call before pages are created: getItem copies the current userId into each new fragment's
	 * arguments, so a later change does not reach fragments already built.
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Override
	public Fragment getItem(int position) {

		int menuId = lists.get(position);
		
		Bundle bundle = new Bundle();

		BaseFragment fragment = null;
		// 0：个人信息页，1：车辆信息页
		switch (menuId) {
		case 0:
			bundle.clear();
			bundle.putString("userId", userId);
			fragment = new PersonInfoFragment();
			fragment.setArguments(bundle);
			break;

		case 1:
			bundle.clear();
			bundle.putString("userId", userId);
			fragment = new CarInfoFragment();
			fragment.setArguments(bundle);
			break;
		
		// Any menu id other than 0 or 1 throws, and the message names the page position, not the
		// id.
		default:
			throw new IllegalStateException("No fragment at position " + position);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}
	

	/**
	 * POSITION_NONE tells ViewPager that every page may have changed whenever notifyDataSetChanged
	 * is called.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
