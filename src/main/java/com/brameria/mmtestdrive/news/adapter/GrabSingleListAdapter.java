/*
 * Fills list rows from GrabSingleListBean objects and reports taps on a row's iv_grab_single image
 * to an optional OnImageClickListener. The caller sets the bean list and the listener, and the
 * list view then calls getCount, getItem and getView. getView inflates a row only when none is
 * offered for reuse, keeps its child views in a ViewHolder stored as the row's tag, and on every
 * call rebinds all fields from the bean at that position. Codes in the bean's sex and service
 * strings pick icons, and a non-empty drivegirlId shows an extra name block.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.news.bean.GrabSingleListBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class GrabSingleListAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private Context context;
	private List<GrabSingleListBean> grabSingleListBeans;
	/**
	 * Optional; while it is null, taps on iv_grab_single do nothing.
	 */
	private OnImageClickListener listener;

	public OnImageClickListener getListener() {
		return listener;
	}

	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public interface OnImageClickListener {
		void onImageClickListener(GrabSingleListBean grabSingleListBean, int position);
	}

	public GrabSingleListAdapter(Context context) {
		this.context = context;
	}

	public List<GrabSingleListBean> getGrabSingleListBeans() {
		return grabSingleListBeans;
	}

	/**
	 * Keeps the given list itself, and the adapter doesn't notify its list view, so the caller
	 * calls notifyDataSetChanged after setting or editing the list.
	 */
	public void setGrabSingleListBeans(List<GrabSingleListBean> grabSingleListBeans) {
		this.grabSingleListBeans = grabSingleListBeans;
	}

	@Override
	public int getCount() {
		// The list must be set to non-null before the list view asks for the count, because its
		// size is read directly.
		return grabSingleListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return grabSingleListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no row to reuse, one is inflated and its children are looked up once; the holder in
		// the tag lets later reuses skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grab_single_list, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_start_type = (ImageView) convertView.findViewById(R.id.tv_start_type);
			holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			holder.iv_grab_single = (ImageView) convertView.findViewById(R.id.iv_grab_single);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (grabSingleListBeans != null) {
			final GrabSingleListBean grabSingleListBean = grabSingleListBeans.get(position);
			holder.nwiv_image.loadBitmap(grabSingleListBean.photo, R.drawable.default_header_icon);
			holder.tv_car_name.setText(grabSingleListBean.content);
			// Sex code "0" picks the man icon and "1" the female icon.
			if ("0".equals(grabSingleListBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.man);
			} else if ("1".equals(grabSingleListBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}
			holder.tv_time01.setText(grabSingleListBean.driveTime);
			holder.tv_start.setText(grabSingleListBean.address);
			// Service "0" gets im_come_drive, and any other value, null included, gets
			// im_free_drive.
			if ("0".equals(grabSingleListBean.service)) {
				holder.tv_start_type.setBackgroundResource(R.drawable.im_come_drive);
			} else {
				holder.tv_start_type.setBackgroundResource(R.drawable.im_free_drive);
			}
			// "km" is appended to the length, so a length of 12 shows as "12km".
			holder.tv_length.setText(grabSingleListBean.length + "km");
			// A new listener is set on each bind, replacing the one from the row's previous
			// position, and it captures this bean and position so a tap reports the item the row
			// shows now.
			holder.iv_grab_single.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClickListener(grabSingleListBean, position);
					}
				}
			});
			holder.tv_create_time.setText(grabSingleListBean.createTime);

			// With no drivegirlId the name block is hidden with GONE and takes no space; otherwise
			// it is shown with girlname.
			if (StringUtil.isNullOrEmpty(grabSingleListBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.GONE);
			} else {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(grabSingleListBean.girlname);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views; each inflated row keeps its own instance in its tag.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_car_name;
		ImageView iv_sex;
		TextView tv_time01;
		TextView tv_start;
		ImageView tv_start_type;
		TextView tv_length;
		ImageView iv_grab_single;
		TextView tv_create_time;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
	}
}
