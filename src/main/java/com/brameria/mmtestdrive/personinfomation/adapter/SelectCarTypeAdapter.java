package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 4S店经营车型(按拼音排序，首字母分组)；cartIds 中的车型显示为选中，并在绘制时通过监听器报告选中或未选中
 */
public class SelectCarTypeAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SortModel> sortModelList;
	private List<String> cartIds;
	private SetSelectedCarListener listener;

	public interface SetSelectedCarListener {
		void setSelectedCarListener(SortModel sortModel, int position);

		void setDelSelectedCarListerner(SortModel sortModel, int position);
	}

	public SelectCarTypeAdapter(Context context) {
		this.context = context;
	}

	public List<String> getCartIds() {
		return cartIds;
	}

	public void setCartIds(List<String> cartIds) {
		this.cartIds = cartIds;
	}

	public void setSortModelList(List<SortModel> sortModelList) {
		this.sortModelList = sortModelList;
	}

	public void setSelectedCarListener(SetSelectedCarListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return sortModelList == null ? 0 : sortModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return sortModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_car_type, null);
		}
		SortModel sortModel = sortModelList.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		// 每组第一个显示首字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(sortModel.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((NetWorkImageView) convertView.findViewById(R.id.iv_image)).loadBitmap(sortModel.getImage(),
				R.drawable.default_empty);
		((TextView) convertView.findViewById(R.id.title)).setText(sortModel.getName());
		boolean selected = cartIds != null && cartIds.contains(String.valueOf(sortModel.getId()));
		((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(selected);
		if (listener != null) {
			if (selected) {
				listener.setSelectedCarListener(sortModel, position);
			} else {
				listener.setDelSelectedCarListerner(sortModel, position);
			}
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** 首字母为 section 的第一行，没有时 -1 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (sortModelList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sortModelList.get(position).getSortLetters().charAt(0);
	}
}
