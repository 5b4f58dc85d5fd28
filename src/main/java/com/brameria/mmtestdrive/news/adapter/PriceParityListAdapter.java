/*
 * Binds PriceParityListBean objects to list rows showing a logo, car model, content, creation
 * time, a quote count and a marker image. The caller supplies the list with
 * setPriceParityListBeans before the list view draws rows. getView inflates a row only when none
 * is offered for reuse, caches its children in a ViewHolder kept in the row's tag, and then
 * rebinds every field from the bean at that position. Rows have no click handling.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class PriceParityListAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call, so it only refers to the row being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private List<PriceParityListBean> priceParityListBeans;

	public PriceParityListAdapter(Context context) {
		this.context = context;
	}

	public List<PriceParityListBean> getPriceParityListBeans() {
		return priceParityListBeans;
	}

	/**
	 * Keeps the caller's list itself; the caller calls notifyDataSetChanged after setting or
	 * editing it.
	 */
	public void setPriceParityListBeans(List<PriceParityListBean> priceParityListBeans) {
		this.priceParityListBeans = priceParityListBeans;
	}

	@Override
	public int getCount() {
		// The list must be non-null by the time the list view asks for the count.
		return priceParityListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return priceParityListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_price_parity_list, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);
			holder.tv_price_num = (TextView) convertView.findViewById(R.id.tv_price_num);
			holder.iv_new_price = (ImageView) convertView.findViewById(R.id.iv_new_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (priceParityListBeans != null) {
			PriceParityListBean priceParityListBean = priceParityListBeans.get(position);
			holder.nwiv_image.loadBitmap(priceParityListBean.logo, R.color.gray);
			holder.tv_car_name.setText(priceParityListBean.carModel);
			holder.tv_car_type.setText(priceParityListBean.content);
			holder.tv_update_time.setText(priceParityListBean.createTime);

			// A num of "0" shows the fixed text "暂无出价"; any other value is followed by "人报价", so
			// "3" shows as "3人报价".
			if("0".equals(priceParityListBean.num)){
				holder.tv_price_num.setText("暂无出价");
			}else{
				holder.tv_price_num.setText(priceParityListBean.num+"人报价");
			}

			// State "0" hides the marker with INVISIBLE, keeping its space, and "1" shows it.
			if ("0".equals(priceParityListBean.state)) {
				holder.iv_new_price.setVisibility(View.INVISIBLE);
			} else if ("1".equals(priceParityListBean.state)) {
				holder.iv_new_price.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_car_name;
		TextView tv_car_type;
		TextView tv_update_time;
		TextView tv_price_num;
		ImageView iv_new_price;
	}
}
