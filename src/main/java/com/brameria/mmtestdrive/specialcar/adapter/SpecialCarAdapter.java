/*
 * Binds SpecialCarBean entries to list rows that show a 16:9 remote image, the name, a count and
 * the price cut, plus footer sections whose visibility depends on the type string. The caller sets
 * the list and the type before display. getView inflates item_special_car once per row and caches
 * its views in a ViewHolder tag. On each bind it sets the footer alpha, image height, texts,
 * section visibility and the auction label width.
 */
package com.brameria.mmtestdrive.specialcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class SpecialCarAdapter extends BaseAdapter {

	private Context context;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Chooses which footer section stays visible: "0" keeps rl_special_car, "1" keeps
	 * rl_pay_earnest_money and "2" keeps rl_auction, while any other value, null included, hides
	 * none.
	 */
	private String type;

	public SpecialCarAdapter(Context context) {
		this.context = context;
	}

	public List<SpecialCarBean> getSpecialCarBeans() {
		return specialCarBeans;
	}

	public void setSpecialCarBeans(List<SpecialCarBean> specialCarBeans) {
		this.specialCarBeans = specialCarBeans;
	}

	/**
	 * Must be non-null before use, as getCount and getView read it without a check.
	 */
	private List<SpecialCarBean> specialCarBeans;
	private ViewHolder holder;

	@Override
	public int getCount() {
		return specialCarBeans.size();
	}

	@Override
	public Object getItem(int positon) {
		return specialCarBeans.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_special_car, null);
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			holder.car_name = (TextView) convertView
					.findViewById(R.id.car_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rl_special_car = (RelativeLayout) convertView
					.findViewById(R.id.rl_special_car);
			holder.rl_pay_earnest_money = (RelativeLayout) convertView
					.findViewById(R.id.rl_pay_earnest_money);
			holder.tv_pay_earnest_money = (TextView) convertView
					.findViewById(R.id.tv_pay_earnest_money);
			holder.rl_auction = (RelativeLayout) convertView
					.findViewById(R.id.rl_auction);
			holder.tv_auction = (TextView) convertView
					.findViewById(R.id.tv_auction);
			holder.rl_special_car_foot = (RelativeLayout) convertView
					.findViewById(R.id.rl_special_car_foot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding in this block, and only the auction width below is still
		// set.
		SpecialCarBean specialCarBean = specialCarBeans.get(position);
		if (null != specialCarBean) {
			// The alpha comes from the integer resource R.integer.alpha and goes to the footer's
			// background drawable, which takes values from 0 to 255.
			int alpha = context.getResources().getInteger(R.integer.alpha);
			holder.rl_special_car_foot.getBackground().setAlpha(alpha);
			holder.nwiv_image.loadBitmap(specialCarBean.image, R.color.gray);
			// The division runs first in integer arithmetic: a width of 1080 gives 1080 / 16 = 67,
			// then 67 * 9 = 603, just under the exact 607.5.
			holder.nwiv_image.getLayoutParams().height = DensityUtil
					.getWidth(context) / 16 * 9;
			holder.car_name.setText(specialCarBean.name);
			holder.tv_num.setText(specialCarBean.num);
			// The price cut goes into the earnest-money label whatever the type is.
			holder.tv_pay_earnest_money.setText(specialCarBean.reduceprice);
			if ("0".equals(type)) {// 直降
				holder.rl_pay_earnest_money.setVisibility(View.GONE);
				holder.rl_auction.setVisibility(View.GONE);
			} else if ("1".equals(type)) {// 锁车
				holder.rl_special_car.setVisibility(View.GONE);
				holder.rl_auction.setVisibility(View.GONE);
			} else if ("2".equals(type)) {// 拍卖
				holder.rl_special_car.setVisibility(View.GONE);
				holder.rl_pay_earnest_money.setVisibility(View.GONE);
			}
		}
		// This runs for every row, null entry or not, and makes the auction label two fifths of
		// the width, for example 1080 / 5 * 2 = 432.
		ViewGroup.LayoutParams params = holder.tv_auction.getLayoutParams();
		params.width = (DensityUtil.getWidth(context) / 5 * 2);
		holder.tv_auction.setLayoutParams(params);
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView car_name, tv_num, tv_pay_earnest_money,tv_auction;
		RelativeLayout rl_special_car, rl_special_car_foot,
				rl_pay_earnest_money, rl_auction;
	}
}
