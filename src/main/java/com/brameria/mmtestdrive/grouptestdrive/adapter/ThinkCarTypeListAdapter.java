/*
 * Extends SortAdapter to show car models as rows with a letter header, an image, a name and a
 * checkbox. The checked state is worked out on every bind from the cartIds list supplied by the
 * caller. A row tap is only forwarded to SetSelectedCarListener, and this adapter never edits
 * cartIds itself, so a new selection shows only after the caller changes the list and the rows are
 * bound again.
 */
package com.brameria.mmtestdrive.grouptestdrive.adapter;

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
 * 想试驾的车型(按拼音排序，首字母分组)；点击一行交给监听器切换选中，选中状态看 cartIds 是否含该车型 id
 */
public class ThinkCarTypeListAdapter extends SortAdapter {

	private List<Integer> cartIds;
	private SetSelectedCarListener listener;

	/**
	 * Receives the tapped model and its adapter position.
	 */
	public interface SetSelectedCarListener {
		void setSelectedCarListener(SortModel sortModel, int position);
	}

	public ThinkCarTypeListAdapter(Context context) {
		super(context, null);
	}

	public void setSortModelList(List<SortModel> sortModelList) {
		updateListView(sortModelList);
	}

	public void setCartIds(List<Integer> cartIds) {
		this.cartIds = cartIds;
	}

	public void setListener(SetSelectedCarListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_think_car_type_list, null);
		}
		// The same position goes to showLetter, so SortAdapter decides whether this row shows a
		// header. With cartIds null, no checkbox is ticked.
		final SortModel sortModel = (SortModel) getItem(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		showLetter(catalog, position);
		((NetWorkImageView) convertView.findViewById(R.id.iv_image)).loadBitmap(sortModel.getImage(),
				R.drawable.default_empty);
		((TextView) convertView.findViewById(R.id.title)).setText(sortModel.getName());
		((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(cartIds != null
				&& cartIds.contains(sortModel.getId()));
		// The listener is set again on every bind, so a recycled row reports its current model and
		// position, not those of the row it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setSelectedCarListener(sortModel, position);
				}
			}
		});
		return convertView;
	}
}
