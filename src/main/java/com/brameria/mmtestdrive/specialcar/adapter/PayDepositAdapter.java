/*
 * Grid adapter that shows one avatar per UserInfoBean, loading each photo URL with the default
 * header icon as placeholder.
 */
package com.brameria.mmtestdrive.specialcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.specialcar.bean.UserInfoBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 已支付/浏览过的用户头像宫格
 */
public class PayDepositAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoBean> userInfoBeans;

	public PayDepositAdapter(Context context) {
		this.context = context;
	}

	public void setUserInfoBeans(List<UserInfoBean> userInfoBeans) {
		// Only replaces the reference; the caller must call notifyDataSetChanged for the grid to
		// redraw.
		this.userInfoBeans = userInfoBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to the grid before
		// setUserInfoBeans is called.
		return userInfoBeans == null ? 0 : userInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pay_deposit, null);
		}
		((NetWorkImageView) convertView.findViewById(R.id.nwiv_image)).loadBitmap(
				userInfoBeans.get(position).photo, R.drawable.default_header_icon);
		return convertView;
	}
}
