/*
 * Feeds the drawer list, which shows one SortModel's name as a header row followed by the car
 * models in its detail list. setData replaces both together. Positions are offset by one: position
 * 0 is the header, and position n shows detailList at n - 1. Each row layout holds both a header
 * part and an item part, and getView switches their visibility so one layout serves both kinds of
 * row.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 汽车类型第一个页面里侧滑返回里层的适配器
 * 
 */
public class DrawerLayoutAdapter extends BaseAdapter {

	private Context context;
	private List<CarDetailBean> detailList;
	/**
	 * The selected group whose name fills the header row; getSortModel lets the caller read it
	 * back.
	 */
	private SortModel sortModel;

	public DrawerLayoutAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CarDetailBean> detailList, SortModel sortModel) {
		this.detailList = detailList;
		this.sortModel = sortModel;
	}

	public SortModel getSortModel() {
		return sortModel;
	}

	class ViewHolder {
		RelativeLayout item_title;
		TextView item_title_name;
		LinearLayout item;
		NetWorkImageView item_image;
		TextView item_name;
		TextView item_price;
	}

	@Override
	public int getCount() {
		// Adds one row for the header; for example, three details give a count of 4. A null list
		// gives 0, with no header either.
		return detailList != null ? detailList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_cartypeactivity_pop, null);
			holder = new ViewHolder();
			holder.item_title = (RelativeLayout) convertView.findViewById(R.id.item_title);
			holder.item_title_name = (TextView) convertView.findViewById(R.id.item_title_name);
			holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			holder.item_image = (NetWorkImageView) convertView.findViewById(R.id.item_image);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);

			convertView.setTag(holder);
		}

		if (detailList != null) {
			// Both parts are toggled on every bind because a recycled view may last have shown the
			// other kind of row.
			if (position == 0) {
				holder.item_title.setVisibility(View.VISIBLE);
				holder.item.setVisibility(View.GONE);
				holder.item_title_name.setText(sortModel.getName());
			} else {
				holder.item_title.setVisibility(View.GONE);
				holder.item.setVisibility(View.VISIBLE);
				holder.item_image.loadBitmap(detailList.get(position - 1).image, R.color.gray);
				holder.item_name.setText(detailList.get(position - 1).carModel);
				// Builds the range from the low and high prices; for example, 10 and 15 give
				// "￥10-15万".
				holder.item_price.setText(
						"￥" + detailList.get(position - 1).lowprice + "-" + detailList.get(position - 1).highprice + "万");
			}
		}
		return convertView;
	}
}
