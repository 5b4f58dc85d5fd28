/*
 * Adapts a two-level list for the price comparison screen: group headers are strings, and each
 * group's children are CarBean rows showing the model text, gearbox type and price. setData sets
 * groupList and childList together, and the two are matched by index, so childList.get(i) holds
 * the children of groupList.get(i). Group views and child views are recycled through separate
 * holder classes kept in the view tag. Ids are plain positions and hasStableIds reports false, so
 * ids carry no identity across data changes.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.util.LogUtil;

import java.util.ArrayList;

/**
 * 我要比价里嵌套式列表适配器
 * 
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> groupList;
	/**
	 * Runs parallel to groupList: entry i lists the children of group i, and a null entry counts
	 * as zero children.
	 */
	private ArrayList<ArrayList<CarBean>> childList;

	public MyExpandableAdapter(Context context) {
		this.context = context;
	}

	/** 装载数据 */
	public void setData(ArrayList<String> groupList, ArrayList<ArrayList<CarBean>> childList) {
		this.groupList = groupList;
		this.childList = childList;
	}

	// 分组的数量
	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	// 分组下成员的数量
	@Override
	public int getChildrenCount(int groupPosition) {
		LogUtil.log("=========================================");
		// Once childList is set, it must have an entry at every group index, since get is called
		// before the entry's null check.
		return (childList != null && childList.get(groupPosition) != null) ? childList.get(groupPosition).size() : 0;
	}

	// 分组对应的数据
	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	// 分组下成员的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	// 分组ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 分组成员ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 加载显示一级列表
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_paritylist, null);
			holder = new GroupViewHolder();
			holder.tv_group_displacement = (TextView) convertView.findViewById(R.id.tv_group_displacement);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (groupList != null) {
			holder.tv_group_displacement.setText(groupList.get(groupPosition));
		}
		return convertView;
	}

	// 加载显示二级列表
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_paritylist, null);
			holder = new ChildViewHolder();
			holder.tv_cartype_child = (TextView) convertView.findViewById(R.id.tv_cartype_child);
			holder.tv_carvison_child = (TextView) convertView.findViewById(R.id.tv_carvison_child);
			holder.tv_geartype_child = (TextView) convertView.findViewById(R.id.tv_geartype_child);
			holder.tv_price_child = (TextView) convertView.findViewById(R.id.tv_price_child);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// These guards mirror getChildrenCount, so a group counted as empty has no child rows to
		// bind.
		if (childList != null && childList.get(groupPosition) != null) {
			holder.tv_cartype_child.setText(childList.get(groupPosition).get(childPosition).content);
			// 设置变速箱类型
			String gearboxType = childList.get(groupPosition).get(childPosition).gearboxType;
			// gearboxType must be a decimal integer string, or parseInt throws
			// NumberFormatException. A value of 0 shows 自动挡 and 1 shows 手动挡; any other number
			// leaves the text unset here.
			int type = Integer.parseInt(gearboxType);
			if (type == 0) {
				holder.tv_geartype_child.setText("自动挡");
			} else if (type == 1) {
				holder.tv_geartype_child.setText("手动挡");
			}
			// The price gets the 万 unit appended; for example, 12.8 reads "12.8万".
			holder.tv_price_child.setText(childList.get(groupPosition).get(childPosition).price + "万");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the header's text view; it is stored only as the tag of group rows.
	 */
	class GroupViewHolder {
		TextView tv_group_displacement;
	}

	class ChildViewHolder {
		TextView tv_cartype_child;
		TextView tv_carvison_child;
		TextView tv_geartype_child;
		TextView tv_price_child;
	}
}
