/*
 * Binds a list of ColorBean entries to item_selectcolor rows, loading each bean's image into the
 * network image view, passing default_empty, and showing its color text beside it.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.ColorBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 车身颜色列表：颜色图片和名称
 */
public class SelectColorAdapter extends BaseAdapter {

	private Context context;
	private List<ColorBean> colorBeans;

	public SelectColorAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ColorBean> colorBeans) {
		this.colorBeans = colorBeans;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return colorBeans == null ? 0 : colorBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return colorBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows keep their inflated views; both the image and the text are rebound for
			// every position, so a reused row never keeps an old color.
			convertView = View.inflate(context, R.layout.item_selectcolor, null);
		}
		ColorBean colorBean = colorBeans.get(position);
		((NetWorkImageView) convertView.findViewById(R.id.nwiv_selectcolor)).loadBitmap(colorBean.image,
				R.drawable.default_empty);
		((TextView) convertView.findViewById(R.id.tv_selectcolor)).setText(colorBean.color);
		return convertView;
	}
}
