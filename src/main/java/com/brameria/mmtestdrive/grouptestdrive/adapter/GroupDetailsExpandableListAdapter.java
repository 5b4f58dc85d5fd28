/*
 * Feeds an ExpandableListView with a list of heading strings and, for each heading, a list of text
 * lines. Both lists are handed in through setters and read directly on every bind. The count
 * methods treat a missing list as empty. The item and view methods index the lists without checks,
 * so the lists must stay consistent with the counts reported.
 */
package com.brameria.mmtestdrive.grouptestdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;

import java.util.List;

/**
 * 详情页的可展开说明：每组一个标题，子项为文字
 */
public class GroupDetailsExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> group;
	private List<List<String>> childs;

	public GroupDetailsExpandableListAdapter(Context context) {
		this.context = context;
	}

	public void setGroup(List<String> group) {
		this.group = group;
	}

	public void setChilds(List<List<String>> childs) {
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A heading with no matching inner list shows no children instead of failing, for example
		// the fourth heading when childs holds only three lists.
		return childs == null || childs.size() <= groupPosition ? 0 : childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids restart at zero in every group, so child ids repeat across groups; this matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its inflated layout and only its text is rebound below.
			convertView = View.inflate(context, R.layout.expandablelist_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_groupName)).setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expandablelist_child, null);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(childs.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows only show text, so children are not clickable.
		return false;
	}
}
