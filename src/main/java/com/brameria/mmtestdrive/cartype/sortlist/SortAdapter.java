/*
 * Lists SortModel rows with a name, a network image and a letter header that appears only on the
 * first row of each letter group, which relies on the list already being sorted so equal letters
 * are adjacent. Sections are the char codes of a row's first sort letter, and
 * getPositionForSection scans for the first row whose upper-cased letter matches.
 */
package com.brameria.mmtestdrive.cartype.sortlist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

/**
 * 按字母分组的列表，每组第一项上显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	protected Context mContext;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * 数据变化时（如搜索过滤）更新列表
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// Inflating against the parent without attaching keeps the layout params from the row
			// XML.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cartypeactivity_sortlist, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) view.findViewById(R.id.title);
			holder.ivImage = (NetWorkImageView) view.findViewById(R.id.iv_image);
			// The holder caches the three child views so recycled rows skip findViewById.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		showLetter(holder.tvLetter, position);
		holder.tvTitle.setText(model.getName());
		holder.ivImage.loadBitmap(model.getImage(), R.color.gray);
		return view;
	}

	/**
	 * 该分组的第一项显示字母
	 */
	protected void showLetter(TextView letter, int position) {
		// A row shows its letter only if it is the first row with that letter; e.g. rows B, B, C:
		// position 1 maps to section 'B', whose first position is 0, so its header is hidden.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(list.get(position).getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		NetWorkImageView ivImage;
	}

	/**
	 * 第 position 项首字母的char值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The raw char is returned, e.g. 'B' gives 66 and '#' gives 35.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母的char值为 section 的第一项的位置，没有时返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan over all rows, so each call costs time in proportion to the list size, and
		// showLetter makes one call per bound row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section objects are exposed.
		return null;
	}
}
