/*
 * Lists map search results (PoiItem) by title and snippet and marks one row as chosen. setPos only
 * stores the chosen index, and the mark appears once rows are bound again.
 */
package com.brameria.mmtestdrive.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brameria.mmtestdrive.R;

import java.util.List;

/**
 * 地点列表：名称和地址，选中的一行显示勾
 */
public class MapAdapter extends BaseAdapter {

	private Context context;
	private List<PoiItem> poiItems;
	/** 选中的行，-1 表示没有 */
	private int pos = -1;

	public MapAdapter(Context context) {
		this.context = context;
	}

	public void setPoiItems(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return poiItems == null ? 0 : poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mapactivity, null);
		}
		PoiItem poiItem = poiItems.get(position);
		((TextView) convertView.findViewById(R.id.tv_placename)).setText(poiItem.getTitle());
		((TextView) convertView.findViewById(R.id.tv_location)).setText(poiItem.getSnippet());
		// Every row is compared on every bind, so a recycled view that held the mark hides it
		// again.
		convertView.findViewById(R.id.iv_right).setVisibility(position == pos ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
