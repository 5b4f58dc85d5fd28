/*
 * Binds a list of CartypeBean to grid cells showing each brand's image and name. The list is set
 * from outside and read on every getView, and a null list counts as zero cells.
 */
package com.brameria.mmtestdrive.grouptestdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 想试驾的车：品牌宫格，勾选状态由页面在点击时设置 rb_button
 */
public class ThinkCarTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CartypeBean> cartypeBeans;

	public ThinkCarTypeAdapter(Context context) {
		this.context = context;
	}

	public void setCartypeBeans(List<CartypeBean> cartypeBeans) {
		this.cartypeBeans = cartypeBeans;
	}

	@Override
	public int getCount() {
		return cartypeBeans == null ? 0 : cartypeBeans.size();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_think_car_type, null);
		}
		// A recycled cell still holds the previous brand, so both the image and the name are
		// rebound here, with default_empty given to loadBitmap as the fallback drawable.
		CartypeBean cartypeBean = cartypeBeans.get(position);
		((NetWorkImageView) convertView.findViewById(R.id.nwiv_image)).loadBitmap(cartypeBean.image,
				R.drawable.default_empty);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(cartypeBean.name);
		return convertView;
	}
}
