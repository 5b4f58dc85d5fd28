/*
 * Binds a list of UserOrderBean entries into rows of the item_already_review layout. The list
 * comes in through setAlreadyReviewBeans, and getCount, getItem and getView all read it. A row is
 * inflated only when none is recycled, and its children are cached in a ViewHolder stored as the
 * row's tag. Each getView call then rewrites those views from the bean at the requested position:
 * up to two cars, address, service icon, order number, creation time and, when an order has a
 * drivegirlId, a pay-state block.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class UserAlreadyReviewAdapter extends BaseAdapter {
	private List<UserOrderBean> alreadyReviewBeans;
	/**
	 * Reassigned at the start of every getView call and used only inside it; it holds no state
	 * between rows.
	 */
	private ViewHolder holder;
	private Context context;

	public UserAlreadyReviewAdapter(Context context) {
		this.context = context;
	}

	public List<UserOrderBean> getAlreadyReviewBeans() {
		return alreadyReviewBeans;
	}

	/**
	 * Stores the list by reference without notifying the widget, so the caller must do that after
	 * a change.
	 */
	public void setAlreadyReviewBeans(List<UserOrderBean> alreadyReviewBeans) {
		this.alreadyReviewBeans = alreadyReviewBeans;
	}

	@Override
	public int getCount() {
		// The list has to be set before the widget queries the count.
		return alreadyReviewBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return alreadyReviewBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so the id changes whenever an order moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its holder as the tag; a new one is inflated and its children
		// are found once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_already_review, null);
			holder.nwiv_imageview01 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview01);
			holder.iv_imageview_time01 = (ImageView) convertView.findViewById(R.id.iv_imageview_time01);
			holder.nwiv_imageview02 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview02);
			holder.iv_imageview_time02 = (ImageView) convertView.findViewById(R.id.iv_imageview_time02);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_name02 = (TextView) convertView.findViewById(R.id.tv_name02);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_time02 = (TextView) convertView.findViewById(R.id.tv_time02);
			// 第三个区域
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.iv_start_type = (ImageView) convertView.findViewById(R.id.iv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			holder.tv_beauty_paystate = (TextView) convertView.findViewById(R.id.tv_beauty_paystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All views are rewritten below, including visibility, since a recycled row keeps the text
		// and visibility of the bean it last showed.
		UserOrderBean alreadyReviewBean = alreadyReviewBeans.get(position);
		if (alreadyReviewBean != null) {
			// A single car hides the second slot; every other count reads cars at 0 and 1, so such
			// a bean needs at least two cars.
			if (alreadyReviewBean.cars.size() == 1) {
				holder.tv_name01.setText(alreadyReviewBean.cars.get(0).content);
				holder.tv_time01.setText(alreadyReviewBean.cars.get(0).driveTime);
				holder.nwiv_imageview01.loadBitmap(alreadyReviewBean.cars.get(0).image, R.color.gray);
				holder.tv_name02.setVisibility(View.GONE);
				holder.tv_time02.setVisibility(View.GONE);
				holder.nwiv_imageview02.setVisibility(View.GONE);
				holder.iv_imageview_time02.setVisibility(View.GONE);
			} else {
				holder.nwiv_imageview01.loadBitmap(alreadyReviewBean.cars.get(0).image, R.color.gray);
				holder.nwiv_imageview02.loadBitmap(alreadyReviewBean.cars.get(1).image, R.color.gray);
				holder.tv_name01.setText(alreadyReviewBean.cars.get(0).content);
				holder.tv_name02.setText(alreadyReviewBean.cars.get(1).content);
				holder.tv_time01.setText(alreadyReviewBean.cars.get(0).driveTime);
				holder.tv_time02.setText(alreadyReviewBean.cars.get(1).driveTime);
				// Made visible again in case this recycled row last showed a one-car order and had
				// these hidden.
				holder.tv_name02.setVisibility(View.VISIBLE);
				holder.tv_time02.setVisibility(View.VISIBLE);
				holder.nwiv_imageview02.setVisibility(View.VISIBLE);
				holder.iv_imageview_time02.setVisibility(View.VISIBLE);
			}
			holder.tv_start.setText(alreadyReviewBean.address);
			// Only "0" gives im_come_drive; null, "1" or anything else gives im_free_drive.
			if ("0".equals(alreadyReviewBean.service)) {
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			} else {
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			if (StringUtil.isNullOrEmpty(alreadyReviewBean.suborderNum)) {// 子订单为空的话就显示订单号码
				holder.tv_num.setText(alreadyReviewBean.orderNum);
			} else {
				holder.tv_num.setText(alreadyReviewBean.suborderNum);
			}
			holder.tv_time03.setText(alreadyReviewBean.createTime);
			// With a non-empty drivegirlId the rl_beauty block shows girlname and the pay state:
			// "0" as 去支付 (go pay), "1" as 已支付 (paid), "2" as 已过时 (expired).
			if (!StringUtil.isNullOrEmpty(alreadyReviewBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(alreadyReviewBean.girlname);
				if ("0".equals(alreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("去支付");
				} else if ("1".equals(alreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已支付");
				} else if ("2".equals(alreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已过时");
				}
			} else {
				// Hiding the block stops a recycled row from showing the previous order's name and
				// state.
				holder.rl_beauty.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, created at inflation and kept as the row's tag for reuse.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_imageview01;
		ImageView iv_imageview_time01;
		NetWorkImageView nwiv_imageview02;
		ImageView iv_imageview_time02;
		TextView tv_name01;
		TextView tv_name02;
		TextView tv_time01;
		TextView tv_time02;
		TextView tv_start;
		ImageView iv_start_type;
		TextView tv_num;
		TextView tv_time03;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
		TextView tv_beauty_paystate;
	}
}
