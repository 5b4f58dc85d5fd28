/*
 * Builds square image cells for a set of picked images and passes taps, long presses and
 * delete-badge taps back by position through a SetImageClickListern. The caller supplies the bean
 * list and the listener through setters. Only the cell whose position equals pos shows its delete
 * badge, so a new pos takes effect when that cell is next bound.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.bean.AddImageBean;
import com.brameria.mmtestdrive.util.DensityUtil;

import java.util.List;

public class AddImageAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context context;
	private List<AddImageBean> addImageBeans;
	/**
	 * -1 matches no position, so by default no delete badge is visible.
	 */
	private int pos = -1;
	private SetImageClickListern listern;

	public AddImageAdapter(Context context) {
		this.context = context;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public SetImageClickListern getListern() {
		return listern;
	}

	public void setListern(SetImageClickListern listern) {
		this.listern = listern;
	}

	public List<AddImageBean> getAddImageBeans() {
		return addImageBeans;
	}

	public void setAddImageBeans(List<AddImageBean> addImageBeans) {
		this.addImageBeans = addImageBeans;
	}

	@Override
	public int getCount() {
		return addImageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addImageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_add_image, null);
			holder = new ViewHolder();
			holder.iv_imageview = (ImageView) convertView
					.findViewById(R.id.iv_imageview);
			holder.iv_delete_icon = (ImageView) convertView
					.findViewById(R.id.iv_delete_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddImageBean addImageBean = addImageBeans.get(position);
		// Side length is the width DensityUtil.getWidth reports, minus 50 dp converted by dip2px,
		// split four ways with integer division. For example, 1080 and 150 px give (1080 - 150) /
		// 4 = 232 px.
		int desitywidth = (DensityUtil.getWidth(context) - DensityUtil.dip2px(
				context, 25 * 2)) / 4;
		ViewGroup.LayoutParams lp = holder.iv_imageview.getLayoutParams();
		lp.width = desitywidth;
		lp.height = desitywidth;
		holder.iv_imageview.setLayoutParams(lp);
		// A null bean skips all binding, so a recycled cell keeps the bitmap, listeners and badge
		// state it last showed.
		if (addImageBean != null) {
			Bitmap bitmap = addImageBean.getBitmap();
			holder.iv_imageview.setImageBitmap(bitmap);
			// The listeners are set again on every bind, so a recycled cell reports its current
			// position rather than the position it was first built for.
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
					// Returning true consumes the long press, so the plain click does not
					// follow it.
					return true;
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
			if (pos == position) {
				holder.iv_delete_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delete_icon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_imageview;
		ImageView iv_delete_icon;
	}

	public interface SetImageClickListern {
		void setImageClickListern(int position);

		void setImageLongClickListern(int position);

		void setDelImageClickListern(int position);
	}
}
