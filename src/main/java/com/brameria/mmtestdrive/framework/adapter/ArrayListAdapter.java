package com.brameria.mmtestdrive.framework.adapter;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据的 Adapter，子类只需实现 getView
 */
public abstract class ArrayListAdapter<T> extends android.widget.BaseAdapter {
	protected Activity context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public ArrayListAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return list;
	}

	/** 替换数据并刷新 */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
