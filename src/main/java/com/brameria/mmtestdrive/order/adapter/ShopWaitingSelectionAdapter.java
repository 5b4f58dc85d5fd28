/*
 * Binds ShopOrderSelectionBean entries to rows inflated from item_shop_selection_order. The list
 * is set through setShopOrderSelectionBeans, and getCount, getItem and getView use it with no null
 * guard. Each new row hides its order-number views once and stores a ViewHolder in its tag.
 * Binding then fills the image, texts, service icon and, when drivegirlId has text, the girlname
 * section.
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
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class ShopWaitingSelectionAdapter extends BaseAdapter {
	private Context context;
	private List<ShopOrderSelectionBean> shopOrderSelectionBeans;
	/**
	 * Overwritten on each getView call and holds only the last bound row's holder.
	 */
	private ViewHolder holder;

	public ShopWaitingSelectionAdapter(Context context) {
		this.context = context;
	}

	public List<ShopOrderSelectionBean> getShopOrderSelectionBeans() {
		return shopOrderSelectionBeans;
	}

	public void setShopOrderSelectionBeans(
			List<ShopOrderSelectionBean> shopOrderSelectionBeans) {
		this.shopOrderSelectionBeans = shopOrderSelectionBeans;
	}

	@Override
	public int getCount() {
		// Throws if no list was set.
		return shopOrderSelectionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shopOrderSelectionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Setup, including hiding the number views, runs only when a row is first inflated.
		// Recycled rows keep that state and just return their tagged holder.
		if(convertView== null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_shop_selection_order, null);
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.iv_start_type = (ImageView) convertView.findViewById(R.id.iv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			// INVISIBLE keeps the space of tv_num and its tv_number label in the layout while
			// hiding both. Neither view is made visible again anywhere in this adapter.
			holder.tv_num.setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.tv_number).setVisibility(View.INVISIBLE);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderSelectionBean shopOrderSelectionBean = shopOrderSelectionBeans.get(position);
		// A null entry leaves the row untouched.
		if(shopOrderSelectionBean != null) {
			holder.nwiv_imageview.loadBitmap(shopOrderSelectionBean.image,R.color.gray);
			holder.tv_name01.setText(shopOrderSelectionBean.content);
			holder.tv_time01.setText(shopOrderSelectionBean.driveTime);
			holder.tv_start.setText(shopOrderSelectionBean.address);
			// Exactly "0" selects im_come_drive. Any other service value, or null, selects
			// im_free_drive.
			if("0".equals(shopOrderSelectionBean.service)) {
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			}else {
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			holder.tv_time03.setText(shopOrderSelectionBean.createTime);
			// The section must be hidden explicitly when drivegirlId is empty, since a recycled
			// row may have it visible from a previous item.
			if(!StringUtil.isNullOrEmpty(shopOrderSelectionBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(shopOrderSelectionBean.girlname);
			} else {
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Child views of one row, looked up once per inflation.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_imageview;
		TextView tv_name01;
		TextView tv_time01;
		TextView tv_start;
		ImageView iv_start_type;
		TextView tv_num;
		TextView tv_time03;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
	}
}
