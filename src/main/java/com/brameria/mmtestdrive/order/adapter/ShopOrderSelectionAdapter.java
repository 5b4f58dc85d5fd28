/*
 * Binds a list of ShopOrderSelectionBean entries to rows of item_shop_selection_order, reusing
 * rows through a ViewHolder stored in each row's tag. The list is handed in through
 * setShopOrderSelectionBeans and is read directly by getCount, getItem and getView. It must
 * therefore be set before the adapter is attached.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class ShopOrderSelectionAdapter extends BaseAdapter {
	private Context context;
	private List<ShopOrderSelectionBean> shopOrderSelectionBeans;

	/**
	 * Reassigned on every getView call, so it holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder;

	public ShopOrderSelectionAdapter(Context context) {
		this.context = context;
	}

	public List<ShopOrderSelectionBean> getShopOrderSelectionBeans() {
		return shopOrderSelectionBeans;
	}

	public void setShopOrderSelectionBeans(List<ShopOrderSelectionBean> shopOrderSelectionBeans) {
		this.shopOrderSelectionBeans = shopOrderSelectionBeans;
	}

	@Override
	public int getCount() {
		return shopOrderSelectionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shopOrderSelectionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View lookups and hiding tv_num and tv_number happen only when a row is first inflated.
		// Recycled rows come from this adapter, so those views stay invisible.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params from the XML are not
			// applied.
			convertView = View.inflate(context, R.layout.item_shop_selection_order, null);
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);

			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_start_type = (ImageView) convertView.findViewById(R.id.tv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_num.setVisibility(View.INVISIBLE);

			View view = convertView.findViewById(R.id.tv_number);// 试乘数量
			view.setVisibility(View.INVISIBLE);

			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopOrderSelectionBean shopOrderSelectionBean = shopOrderSelectionBeans.get(position);
		if (shopOrderSelectionBean != null) {
			holder.nwiv_imageview.loadBitmap(shopOrderSelectionBean.image, R.color.gray);
			holder.tv_name01.setText(shopOrderSelectionBean.content);
			holder.tv_time01.setText(shopOrderSelectionBean.driveTime);

			holder.tv_start.setText(shopOrderSelectionBean.address);
			// A service of "0" selects im_come_drive; any other value, including null, selects
			// im_free_drive.
			if ("0".equals(shopOrderSelectionBean.service)) {
				holder.tv_start_type.setImageResource(R.drawable.im_come_drive);
			} else {
				holder.tv_start_type.setImageResource(R.drawable.im_free_drive);
			}

			holder.tv_time03.setText(shopOrderSelectionBean.createTime);
		}

		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_imageview;
		TextView tv_name01, tv_time01,tv_start;
		ImageView tv_start_type;
		TextView tv_num;
		TextView tv_time03;
	}

}
