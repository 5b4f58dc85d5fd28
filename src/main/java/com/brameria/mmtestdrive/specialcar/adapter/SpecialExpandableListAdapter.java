/*
 * Reuses GroupDetailsExpandableListAdapter unchanged for the special-car details, adding only a
 * constructor that passes the context on.
 */
package com.brameria.mmtestdrive.specialcar.adapter;

import android.content.Context;

import com.brameria.mmtestdrive.grouptestdrive.adapter.GroupDetailsExpandableListAdapter;

/**
 * 特价车详情的配置参数、购车说明：与拉手试驾详情的可展开列表相同
 */
public class SpecialExpandableListAdapter extends GroupDetailsExpandableListAdapter {

	public SpecialExpandableListAdapter(Context context) {
		super(context);
	}
}
