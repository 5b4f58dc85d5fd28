/*
 * Supplies one order-list fragment per pager page, choosing the fragment class from the status
 * code at each position of the given list. The list is held by reference and also keys each page's
 * id.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.order.fragment.UserAlreadyCancelFragment;
import com.brameria.mmtestdrive.order.fragment.UserAlreadyReviewFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingConfirmFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingReviewFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingSelectionFragment;

import java.util.List;

public class UserOrderAdapter extends FragmentPagerAdapter {
	private List<Integer> lists;//中间标识值 0代表未确认，1代表待确认，2.待评论，3.已完成，4.已取消

	public UserOrderAdapter(FragmentManager fm, List<Integer> lists) {
		super(fm);
		this.lists = lists;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment f;
		// A code outside 0 to 4 throws IllegalStateException; for example [0, 4] gives
		// UserWaitingSelectionFragment then UserAlreadyCancelFragment.
		switch (lists.get(position)) {
		case 0:
			f = new UserWaitingSelectionFragment();
			break;
		case 1:
			f = new UserWaitingConfirmFragment();
			break;
		case 2:
			f = new UserWaitingReviewFragment();
			break;
		case 3:
			f = new UserAlreadyReviewFragment();
			break;
		case 4:
			f = new UserAlreadyCancelFragment();
			break;
		default:
			throw new IllegalStateException("No fragment at position " + position);
		}
		return f;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-request every page after notifyDataSetChanged,
		// so a changed code list rebuilds its pages.
		return POSITION_NONE;
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter tags stored fragments by this id, so keying by code lets a code's
		// fragment be found again after pages shift.
		return lists.get(position);
	}

}
