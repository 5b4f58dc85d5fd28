/*
 * Binds a list of CarDriveBean records to list rows, each showing a photo, a name, a distance, a
 * shop name, a score and a check box. Type 2 records also get a badge beside the name. Callers
 * pass the list with setData and a callback with setLister, and getView reuses rows through a
 * ViewHolder stored as the view's tag. The adapter itself records which beans are checked, keyed
 * by object identity, so check boxes stay correct when rows are recycled. Photo clicks and check
 * box changes are passed on to the callback.
 */
package com.brameria.mmtestdrive.testdriver.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class AppointmentAdapter extends BaseAdapter {

	private Context context;
	private List<CarDriveBean> carDriveBeans;
	private ViewHolder holder;
	/**
	 * Beans are matched by reference, not by equals(), so two equal beans in the list are tracked
	 * separately. setData does not clear this set, so a bean object reused in a new list stays
	 * checked.
	 */
	private final Set<CarDriveBean> checkedBeans = Collections.newSetFromMap(new IdentityHashMap<CarDriveBean, Boolean>());

	public AppointmentAdapter(Context context) {
		this.context = context;
	}

	public SetImageClickLister getLister() {
		return lister;
	}

	public void setLister(SetImageClickLister lister) {
		this.lister = lister;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must call it for the list to redraw.
	 */
	public void setData(List<CarDriveBean> carDriveBeans) {
		this.carDriveBeans = carDriveBeans;
	}

	@Override
	public int getCount() {
		// Returns 0 while no list is set, so the list view can be shown before data arrives and
		// getView is never asked for a row.
		int count = 0;
		if (carDriveBeans != null) {
			count = carDriveBeans.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return carDriveBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Children are looked up only once, when a row is inflated. Recycled rows get them back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_context_appointent, null);
			holder = new ViewHolder();
			holder.iv_head = (NetWorkImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_carname = (TextView) convertView.findViewById(R.id.tv_carname);
			holder.tv_km = (TextView) convertView.findViewById(R.id.tv_km);
			holder.tv_dianming = (TextView) convertView.findViewById(R.id.tv_dianming);
			holder.rb_zonghe = (RatingBar) convertView.findViewById(R.id.rb_zonghe);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rb_appointment_selected = (CheckBox) convertView.findViewById(R.id.rb_appointment_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (carDriveBeans != null) {
			final CarDriveBean carDriveBean = carDriveBeans.get(position);
			holder.iv_head.loadBitmap(carDriveBean.photo, R.drawable.default_header_icon);
			holder.tv_carname.setText(carDriveBean.content);
			int type = carDriveBeans.get(position).type;
			// Any badge is cleared first because a recycled row may have shown a type 2 record.
			// Only the type 2 case sets the badge again.
			holder.tv_carname.setCompoundDrawables(null, null, null, null);
			switch (type) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				// 如果等于2，那么为官方车辆
				Drawable iv_guanfang = context.getResources().getDrawable(R.drawable.iv_guanfang);
				// setCompoundDrawables uses the bounds as given, so they are set to the drawable's
				// minimum size or it would not be drawn.
				iv_guanfang.setBounds(0, 0, iv_guanfang.getMinimumWidth(), iv_guanfang.getMinimumHeight());
				holder.tv_carname.setCompoundDrawablePadding(5);
				holder.tv_carname.setCompoundDrawables(null, null, iv_guanfang, null);
				break;
			default:
				break;
			}
			// A missing or empty distance shows as 0km. Otherwise the raw text gets a km suffix,
			// so "3.5" shows as 3.5km.
			if (StringUtil.isNullOrEmpty(carDriveBean.length)) {
				holder.tv_km.setText("0km");
			} else {
				holder.tv_km.setText(carDriveBean.length + "km");
			}
			holder.tv_dianming.setText(carDriveBean.shopName);
			if (StringUtil.isNullOrEmpty(carDriveBean.composite)) {
				holder.rb_zonghe.setRating(0);
			} else {
				// composite must parse as a float here; "4.5" gives four and a half stars. The
				// same text is shown unchanged below, and an empty value gives 0 stars and "0.0".
				holder.rb_zonghe.setRating(Float.valueOf(carDriveBean.composite));
			}
			if (StringUtil.isNullOrEmpty(carDriveBean.composite)) {
				holder.tv_num.setText("0.0");
			} else {
				holder.tv_num.setText(carDriveBean.composite);
			}
			// The listener captures this row's bean, and each rebind replaces it with one for the
			// new bean.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lister != null) {
						lister.setHeaderImageClickLister(carDriveBean);
					}
				}
			});
			// Setting a new listener replaces the old row's listener on a recycled view. The
			// checked state is restored from this row's bean before the new listener is set.
			holder.rb_appointment_selected.setOnCheckedChangeListener(null);
			holder.rb_appointment_selected.setChecked(checkedBeans.contains(carDriveBean));
			// The identity set is updated before the callback, so a later getView for this bean
			// restores the same checked state.
			holder.rb_appointment_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkedBeans.add(carDriveBean);
					} else {
						checkedBeans.remove(carDriveBean);
					}
					if (lister != null) {
						lister.setSelectedClickLister(carDriveBean, position, buttonView, isChecked);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView iv_head;// 左侧头像
		ImageView iv_guanfang;// 官方认证
		TextView tv_carname;// 车名
		TextView tv_km;// 公里数
		TextView tv_dianming;// 店名
		RatingBar rb_zonghe;// 综合
		TextView tv_num;// 数字评分
		CheckBox rb_appointment_selected;// 是否选中
	}

	/**
	 * Callback for row actions. A photo click passes the bean; a check box change passes the bean,
	 * its position, the box and the new state.
	 */
	public interface SetImageClickLister {
		public void setHeaderImageClickLister(CarDriveBean carDriveBean);

		public void setSelectedClickLister(CarDriveBean carDriveBean, int position, CompoundButton buttonView, boolean isChecked);
	}

	private SetImageClickLister lister;
}
