/*
 * Binds a list of UserOrderBean entries into rows of the item_cancel layout for a list widget. The
 * caller hands the list in through setAlreadyCancelBeans before the adapter is used, and getCount,
 * getItem and getView all read that same list. getView inflates a row only when no recycled row is
 * given and caches its child views in a ViewHolder kept as the row's tag. On every call it
 * rewrites those cached views from the bean at that position: one or two cars, the address, a
 * service-type icon, the order number, the creation time and an optional pay-state block.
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

public class UserAlreadyCancelAdapter extends BaseAdapter {
	private List<UserOrderBean> alreadyCancelBeans;
	/**
	 * Scratch reference to the holder of the row being bound; each getView call reassigns it
	 * before use, so it carries nothing between calls.
	 */
	private ViewHolder holder;
	private Context context;

	public UserAlreadyCancelAdapter(Context context) {
		this.context = context;
	}

	public List<UserOrderBean> getAlreadyCancelBeans() {
		return alreadyCancelBeans;
	}

	/**
	 * Keeps the given list by reference and calls no notify method, so the caller must tell the
	 * list widget after swapping or changing it.
	 */
	public void setAlreadyCancelBeans(List<UserOrderBean> alreadyCancelBeans) {
		this.alreadyCancelBeans = alreadyCancelBeans;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so it must be set before the widget first asks for the count.
		return alreadyCancelBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return alreadyCancelBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids do not follow an order when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled row, the row is inflated and each child is looked up once; the holder
		// stored as the tag lets later recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_cancel, null);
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
		// Every branch below sets both content and visibility, because a recycled row still shows
		// whatever the previous bean left in it.
		UserOrderBean alreadyCancelBean = alreadyCancelBeans.get(position);
		if (alreadyCancelBean != null) {
			// Exactly one car hides the whole second slot; any other count takes the two-car
			// branch, which reads indexes 0 and 1, so cars must then hold at least two entries.
			if (alreadyCancelBean.cars.size() == 1) {
				holder.tv_name01.setText(alreadyCancelBean.cars.get(0).content);
				holder.tv_time01.setText(alreadyCancelBean.cars.get(0).driveTime);
				holder.nwiv_imageview01.loadBitmap(alreadyCancelBean.cars.get(0).image, R.color.gray);
				holder.tv_name02.setVisibility(View.GONE);
				holder.tv_time02.setVisibility(View.GONE);
				holder.nwiv_imageview02.setVisibility(View.GONE);
				holder.iv_imageview_time02.setVisibility(View.GONE);
			} else {
				holder.tv_name01.setText(alreadyCancelBean.cars.get(0).content);
				holder.tv_name02.setText(alreadyCancelBean.cars.get(1).content);
				holder.tv_time01.setText(alreadyCancelBean.cars.get(0).driveTime);
				holder.tv_time02.setText(alreadyCancelBean.cars.get(1).driveTime);
				holder.nwiv_imageview01.loadBitmap(alreadyCancelBean.cars.get(0).image, R.color.gray);
				holder.nwiv_imageview02.loadBitmap(alreadyCancelBean.cars.get(1).image, R.color.gray);
				// Shown again because this recycled row may have been hidden while it displayed a
				// one-car order.
				holder.tv_name02.setVisibility(View.VISIBLE);
				holder.tv_time02.setVisibility(View.VISIBLE);
				holder.nwiv_imageview02.setVisibility(View.VISIBLE);
				holder.iv_imageview_time02.setVisibility(View.VISIBLE);
			}
			holder.tv_start.setText(alreadyCancelBean.address);
			// Only the exact string "0" picks im_come_drive; null or any other value, such as "1",
			// gives im_free_drive.
			if ("0".equals(alreadyCancelBean.service)) {
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			} else {
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			if (StringUtil.isNullOrEmpty(alreadyCancelBean.suborderNum)) {// 子订单为空的话就显示订单号码
				holder.tv_num.setText(alreadyCancelBean.orderNum);
			} else {
				holder.tv_num.setText(alreadyCancelBean.suborderNum);
			}
			holder.tv_time03.setText(alreadyCancelBean.createTime);
			// A non-empty drivegirlId shows the rl_beauty block with girlname and a pay-state
			// label: "0" reads 去支付 (go pay), "1" 已支付 (paid) and "2" 已过时 (expired).
			if (!StringUtil.isNullOrEmpty(alreadyCancelBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(alreadyCancelBean.girlname);
				if ("0".equals(alreadyCancelBean.paystate)) {
					holder.tv_beauty_paystate.setText("去支付");
				} else if ("1".equals(alreadyCancelBean.paystate)) {
					holder.tv_beauty_paystate.setText("已支付");
				} else if ("2".equals(alreadyCancelBean.paystate)) {
					holder.tv_beauty_paystate.setText("已过时");
				}
			} else {
				// Hidden here so a recycled row does not keep the previous order's block.
				holder.rl_beauty.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row; one instance is made per inflation and stays
	 * attached as that row's tag.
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
