/*
 * Fills a list of reviews, one row per AppraiseListBean, showing the reviewer's photo, name, text
 * and time plus a grid of attached images. Rows reuse inflated views through a ViewHolder stored
 * as the view's tag. The image adapter set from outside serves only as the source of a click
 * listener. Each row builds a fresh AppraiseImageAdapter for its own images and copies that
 * listener into it, so image taps in any row reach the same handler.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.AppraiseListBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.brameria.mmtestdrive.widget.xgridview.XGridView;

import java.util.List;

/**
 * 评论适配器
 * 
 */
public class AppraiseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the row currently being bound; it is reset on every getView call and means nothing
	 * outside that call.
	 */
	private ViewHolder holder;
	/**
	 * The activity's image adapter; each row gets its own with this one's click listener.
	 */
	private AppraiseImageAdapter appraiseImageAdapter;
	/**
	 * Null until set, and getCount then reports 0, so the list asks for no rows.
	 */
	private List<AppraiseListBean> appraiseListBeans;

	public AppraiseAdapter(Context context) {
		this.context = context;
	}

	class ViewHolder {
		XGridView gv_photo;
		NetWorkImageView nwiv_image;
		TextView tv_appraise;
		TextView tv_username;
		TextView tv_time;
	}

	public AppraiseImageAdapter getAppraiseImageAdapter() {
		return appraiseImageAdapter;
	}

	public void setAppraiseImageAdapter(AppraiseImageAdapter appraiseImageAdapter) {
		this.appraiseImageAdapter = appraiseImageAdapter;
	}

	public List<AppraiseListBean> getAppraiseListBeans() {
		return appraiseListBeans;
	}

	public void setAppraiseListBeans(List<AppraiseListBean> appraiseListBeans) {
		this.appraiseListBeans = appraiseListBeans;
	}

	@Override
	public int getCount() {
		return appraiseListBeans != null ? appraiseListBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appraiseListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views are looked up once; recycled rows get them back from
		// the tag instead of searching again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_appraise_context, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_appraise = (TextView) convertView.findViewById(R.id.tv_appraise);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.gv_photo = (XGridView) convertView.findViewById(R.id.gv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppraiseListBean appraiseListBean = appraiseListBeans.get(position);
		// A null entry skips all binding for that row.
		if (appraiseListBean != null) {

			holder.nwiv_image.loadBitmap(appraiseListBean.photo, R.drawable.default_header_icon);
			holder.tv_username.setText(appraiseListBean.name);
			holder.tv_appraise.setText(appraiseListBean.content);
			holder.tv_time.setText(appraiseListBean.createTime);

			// The row's grid gets an adapter only when an outside image adapter has been set.
			// Building a new one on each bind means each grid holds only its own review's images
			// while still sharing the outside listener.
			if (appraiseImageAdapter != null) {
				AppraiseImageAdapter rowImageAdapter = new AppraiseImageAdapter(context);
				rowImageAdapter.setListern(appraiseImageAdapter.getListern());
				rowImageAdapter.setImagesBeans(appraiseListBean.images);
				holder.gv_photo.setAdapter(rowImageAdapter);
			}
		}
		return convertView;
	}

}
