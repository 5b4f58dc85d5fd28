/*
 * Feeds a ListView with plain strings, one item_dialog row per entry whose tv_content shows the
 * text; setData swaps the whole list and notifies the view, and a null list reads as zero rows.
 */
package com.brameria.mmtestdrive.activities.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;

import java.util.List;

/**
 * 筛选弹窗的选项列表
 */
public class LVDialogAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;

	public LVDialogAdapter(Context context) {
		this.context = context;
	}

	/** 替换选项并刷新 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null data counts as zero rows, so the adapter can be attached before setData is first
		// called.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only its text is rewritten below.
			convertView = View.inflate(context, R.layout.item_dialog, null);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(data.get(position));
		return convertView;
	}
}
