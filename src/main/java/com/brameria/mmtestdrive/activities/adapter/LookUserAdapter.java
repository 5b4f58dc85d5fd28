/*
 * Binds BaomingUserBean entries to lookuesr_item rows and keeps a list of selected user ids that
 * lives as long as the adapter. Rows with state "0" get a click handler that toggles the row's id
 * in that list and then calls the registered listener. Rows with state "1" add their id while they
 * are being bound. Selection therefore depends both on clicks and on which rows have been drawn.
 */
package com.brameria.mmtestdrive.activities.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.bean.BaomingUserBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.ArrayList;
import java.util.List;

public class LookUserAdapter extends BaseAdapter {
	private List<BaomingUserBean> lookUserBean;
	private Context context;
	private ViewHolder holder;
	private SetTextViewClickListern listern;
	/**
	 * A single list shared by all rows. Ids are only added or removed through getView and the
	 * click handler, and no setter replaces it.
	 */
	private List<String> userIds; // 记录选择的人

	public LookUserAdapter(Context context) {
		this.context = context;
		userIds = new ArrayList<String>();
	}

	public SetTextViewClickListern getListern() {
		return listern;
	}

	public void setListern(SetTextViewClickListern listern) {
		this.listern = listern;
	}

	public void setData(List<BaomingUserBean> lookUserBean) {
		this.lookUserBean = lookUserBean;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be bound before setData.
		int count = 0;
		if (lookUserBean != null) {
			count = lookUserBean.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return lookUserBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lookuesr_item, null);
			holder = new ViewHolder();
			holder.nwiv_header = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_header);
			holder.tv_look_name = (TextView) convertView
					.findViewById(R.id.tv_look_name);
			holder.tv_look_s = (TextView) convertView
					.findViewById(R.id.tv_look_s);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (lookUserBean != null) {
			holder.nwiv_header.loadBitmap(lookUserBean.get(position).photo,
					R.drawable.default_header_icon);
			holder.tv_look_name.setText(lookUserBean.get(position).name);
			// An empty S value shows as "0km"; otherwise "km" is appended to the raw string.
			if (StringUtil.isNullOrEmpty(lookUserBean.get(position).S)) {
				holder.tv_look_s.setText("0km");
			} else {
				holder.tv_look_s.setText(lookUserBean.get(position).S + "km");
			}
			// Clears any handler left from the row's previous position, so only state "0" rows
			// respond to clicks after rebinding.
			holder.tv_look.setOnClickListener(null);
			// state "0" rows get the selector background and toggle selection; state "1" rows get
			// selector_her; other states change neither the background nor the selection.
			if ("0".equals(lookUserBean.get(position).state)) {
				holder.tv_look.setBackgroundResource(R.drawable.selector);
				holder.tv_look.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When no listener is set, a click changes nothing, not even userIds.
						if (listern != null) {
							// Toggle by id: if "7" is absent, a click adds it and a second click
							// removes it. remove(Object) drops only the first equal id.
							if (userIds.contains(lookUserBean.get(position).id)) {
								userIds.remove(lookUserBean.get(position).id);
							} else {
								userIds.add(lookUserBean.get(position).id);
							}
							// Passes the adapter's own id list rather than a copy, so the receiver
							// sees, and can alter, the live selection.
							listern.setTextViewClickListern(lookUserBean,
									position, userIds);
						}
					}
				});
			} else if ("1".equals(lookUserBean.get(position).state)) {
				holder.tv_look.setBackgroundResource(R.drawable.selector_her);

				// The id is added when the row is bound, not when it is clicked, so a state "1"
				// user only joins the selection once its row has been drawn. The contains check
				// prevents duplicates on rebinding.
				if (!userIds.contains(lookUserBean.get(position).id)) {
					userIds.add(lookUserBean.get(position).id);
				}
			}

		}

		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_header;
		TextView tv_look_name, tv_look_s, tv_look;
	}

	/**
	 * Callback fired after each toggle with the full data list, the clicked position and the
	 * current id list.
	 */
	public interface SetTextViewClickListern {
		void setTextViewClickListern(List<BaomingUserBean> list, int position,
				List<String> userId);
	}
}
