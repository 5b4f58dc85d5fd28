/*
 * Feeds a list of car types to an Android list or grid view, one cell per CartypeBean showing a
 * remote image and the type's name. The list is supplied through setCartypeBeans before the view
 * asks for items. Each cell is inflated once, its child views are cached in a ViewHolder stored as
 * the view's tag, and it is rebound whenever the view is reused.
 */
package com.brameria.mmtestdrive.specialcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class FiltersortCarTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the cell currently being bound; getView overwrites it on every call, so it carries
	 * nothing between calls.
	 */
	private ViewHolder holder;

	public FiltersortCarTypeAdapter(Context context) {
		this.context = context;
	}

	public List<CartypeBean> getCartypeBeans() {
		return cartypeBeans;
	}

	public void setCartypeBeans(List<CartypeBean> cartypeBeans) {
		this.cartypeBeans = cartypeBeans;
	}

	/**
	 * Must be set to a non-null list before the adapter is used, since getCount and getView read
	 * it without a check.
	 */
	private List<CartypeBean> cartypeBeans;

	@Override
	public int getCount() {
		return cartypeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return cartypeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_filtersort_car_type, null);
			holder.rl_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_relativelayout);
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			holder.tv_car_name = (TextView) convertView
					.findViewById(R.id.tv_car_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Integer division sets the width on every bind, so reused cells are resized too; if
		// DensityUtil.getWidth returns 1080, each cell is 180 wide.
		holder.rl_relativelayout.getLayoutParams().width = DensityUtil
				.getWidth(context) / 6;
		CartypeBean cartypeBean = cartypeBeans.get(position);
		if (cartypeBean != null) {
			holder.nwiv_image.loadBitmap(cartypeBean.image, R.color.gray);
			holder.tv_car_name.setText(cartypeBean.name);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_relativelayout;
		NetWorkImageView nwiv_image;
		TextView tv_car_name;
	}
}
