/*
 * Shows a list of ShopOrderBean orders as rows inflated from item_shop_order. The list must be
 * given through setShopWaitingConfirmBeans before the list view uses the adapter, because
 * getCount, getItem and getView read it without a null check. getView reuses rows through a
 * ViewHolder kept in each row's tag. It then fills the image, texts, service icon and order
 * number, and shows or hides the girlname section with its pay-state label.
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
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class ShopWaitingConfirmAdapter extends BaseAdapter {
	private Context context;
	private List<ShopOrderBean> shopWaitingConfirmBeans;
	/**
	 * Shared by every getView call and overwritten on each one, so it only points at the holder of
	 * the row bound most recently.
	 */
	private ViewHolder holder;

	public ShopWaitingConfirmAdapter(Context context) {
		this.context = context;
	}

	public List<ShopOrderBean> getShopWaitingConfirmBeans() {
		return shopWaitingConfirmBeans;
	}

	public void setShopWaitingConfirmBeans(
			List<ShopOrderBean> shopWaitingConfirmBeans) {
		this.shopWaitingConfirmBeans = shopWaitingConfirmBeans;
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException here, so the setter must run first.
		return shopWaitingConfirmBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shopWaitingConfirmBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation and findViewById happen only for a new row. A recycled row gets its cached
		// holder back from its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_shop_order, null);
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_start_type = (ImageView) convertView.findViewById(R.id.tv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			holder.tv_beauty_paystate = (TextView) convertView.findViewById(R.id.tv_beauty_paystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderBean shopWaitingConfirmBean = shopWaitingConfirmBeans.get(position);
		// A null entry skips all binding, and the row is returned as it is.
		if(shopWaitingConfirmBean != null) {
			holder.nwiv_imageview.loadBitmap(shopWaitingConfirmBean.image, R.color.gray); 
			holder.tv_name01.setText(shopWaitingConfirmBean.content);
			holder.tv_time01.setText(shopWaitingConfirmBean.driveTime);
			holder.tv_start.setText(shopWaitingConfirmBean.address);
			// A service of "0" picks im_come_drive. Any other value, including null, picks
			// im_free_drive.
			if("0".equals(shopWaitingConfirmBean.service)) {
				holder.tv_start_type.setImageResource(R.drawable.im_come_drive);
			}else {
				holder.tv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			
			// The sub-order number wins when it has text. For example, suborderNum "" with
			// orderNum "A1" shows "A1".
			if(StringUtil.isNullOrEmpty(shopWaitingConfirmBean.suborderNum)) {
				holder.tv_num.setText(shopWaitingConfirmBean.orderNum);
			} else {
				holder.tv_num.setText(shopWaitingConfirmBean.suborderNum);
			}
			
			holder.tv_time03.setText(shopWaitingConfirmBean.createTime);
			// Recycled rows may still have the section visible from an earlier item, so both
			// branches must set visibility explicitly.
			if(!StringUtil.isNullOrEmpty(shopWaitingConfirmBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(shopWaitingConfirmBean.girlname);
				// Only "0", "1" and "2" change the label (unpaid, paid, expired). Any other value
				// leaves whatever text the row already had.
				if("0".equals(shopWaitingConfirmBean.paystate)) {
					holder.tv_beauty_paystate.setText("未支付");
				} else if("1".equals(shopWaitingConfirmBean.paystate)) {
					holder.tv_beauty_paystate.setText("已支付");
				} else if("2".equals(shopWaitingConfirmBean.paystate)) {
					holder.tv_beauty_paystate.setText("已过时");
				}
			} else {
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views so each lookup runs once per inflated row.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_imageview;
		TextView tv_name01;
		TextView tv_time01;
		TextView tv_start;
		ImageView tv_start_type;
		TextView tv_num;
		TextView tv_time03;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
		TextView tv_beauty_paystate;
	}
}
