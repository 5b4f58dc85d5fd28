/*
 * Binds a sorted car-type list to rows with a letter header, image, name and checkbox, on top of
 * SortAdapter. A row is checked when its model id, as a string, is in cartIds. Each time getView
 * draws a row it reports that state to the listener, so the listener hears about a row again
 * whenever it is redrawn or scrolled back in.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.sortlist.SortAdapter;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 4S店经营车型(按拼音排序，首字母分组)；cartIds 中的车型显示为选中，并在绘制时通过监听器报告选中或未选中
 */
public class SelectCarTypeAdapter extends SortAdapter {

	private List<String> cartIds;
	private SetSelectedCarListener listener;

	public interface SetSelectedCarListener {
		void setSelectedCarListener(SortModel sortModel, int position);

		void setDelSelectedCarListerner(SortModel sortModel, int position);
	}

	public SelectCarTypeAdapter(Context context) {
		super(context, null);
	}

	public List<String> getCartIds() {
		return cartIds;
	}

	public void setCartIds(List<String> cartIds) {
		this.cartIds = cartIds;
	}

	public void setSortModelList(List<SortModel> sortModelList) {
		updateListView(sortModelList);
	}

	public void setSelectedCarListener(SetSelectedCarListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every view in them is rebound below, so nothing
		// from the previous row stays.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_select_car_type, null);
		}
		SortModel sortModel = (SortModel) getItem(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		showLetter(catalog, position);
		((NetWorkImageView) convertView.findViewById(R.id.iv_image)).loadBitmap(sortModel.getImage(),
				R.drawable.default_empty);
		((TextView) convertView.findViewById(R.id.title)).setText(sortModel.getName());
		// Ids are compared as strings, e.g. model id 12 matches the entry "12". A null cartIds
		// leaves every row unchecked.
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
}
