/*
 * Grid adapter that shows chosen image paths as square thumbnails, four per row, with an
 * "ADD_PHOTO" entry that becomes an add button while fewer than nine images are selected in
 * MyAdapter's static list. Taps, long taps and delete-icon taps are passed by position to an
 * optional SetImageClickListern. The one position stored in pos is the only tile whose delete icon
 * shows.
 */
package com.brameria.mmtestdrive.choosepic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.adapter.ArrayListAdapter;
import com.brameria.mmtestdrive.util.DensityUtil;

public class ActivityExpPicAdapter extends ArrayListAdapter<String> {
	private ViewHolder holder;
	private Context context;
	/**
	 * A value of -1 matches no position, since positions start at 0, so no delete icon shows until
	 * setPos is called.
	 */
	private int pos = -1;

	public ActivityExpPicAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	private SetImageClickListern listern;

	public SetImageClickListern getListern() {
		return listern;
	}

	public void setListern(SetImageClickListern listern) {
		this.listern = listern;
	}

	/**
	 * Callback for the three tile gestures; each method gets the adapter position of the tile that
	 * was touched.
	 */
	public interface SetImageClickListern {
		public void setImageClickListern(int position);

		public void setDelImageClickListern(int position);

		public void setImageLongClickListern(int position);
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_imageview, null);
			holder = new ViewHolder();
			holder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			holder.iv_delete_icon = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每行四张图片，按屏幕宽度计算边长
		int desitywidth = (DensityUtil.getWidth(context) - DensityUtil.dip2px(context, 40)) / 4;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_imageview.getLayoutParams();
		lp.width = desitywidth;
		lp.height = desitywidth;
		String uri = (String) getItem(position);
		if ("ADD_PHOTO".equals(uri)) {
			// The limit of nine is read from MyAdapter's shared selection, not from this adapter's
			// own items; at nine or more the add tile is hidden.
			if (MyAdapter.mSelectedImage.size() < 9) {
				holder.iv_imageview.setVisibility(View.VISIBLE);
				holder.iv_imageview.setImageDrawable(null);
				holder.iv_imageview.setBackgroundResource(R.drawable.add_photo);
			} else {
				holder.iv_imageview.setVisibility(View.GONE);
			}
		} else {
			holder.iv_imageview.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(uri, holder.iv_imageview);
		}
		// Listeners are set again on every bind because convertView is recycled; each new closure
		// captures the current position.
		holder.iv_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listern != null) {
					listern.setImageClickListern(position);
				}
			}
		});
		holder.iv_imageview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listern != null) {
					listern.setImageLongClickListern(position);
				}
				// Returning false leaves the long press unconsumed, so Android may still deliver
				// the normal click when the finger lifts.
				return false;
			}
		});
		holder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listern != null) {
					listern.setDelImageClickListern(position);
				}
			}
		});
		// Both branches set visibility so a recycled view never keeps the delete icon from an
		// earlier position.
		if(pos == position){
			holder.iv_delete_icon
			.setVisibility(View.VISIBLE);
		}else{
			holder.iv_delete_icon
			.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_imageview, iv_delete_icon;
	}
}
