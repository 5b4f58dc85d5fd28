package com.brameria.mmtestdrive.framework.adapter;

import android.app.Activity;

/**
 * 以 ArrayList 为数据的 Adapter，子类只需实现 getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter<T> {

	public ArrayListAdapter(Activity context) {
		super(context);
	}
}
