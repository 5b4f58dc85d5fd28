/*
 * Shows one review's attached images as a grid of square thumbnails and reports taps to a
 * listener. The list of ImagesBean and the listener are set from outside. getView loads each
 * image, sizes its view from the width DensityUtil.getWidth reports, and binds a click handler
 * that passes the image string to the listener.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 评论上传图片的加载
 * 
 */
public class AppraiseImageAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private List<ImagesBean> imagesBeans;
	/**
	 * Read when an image is clicked, not when it is bound, so setting it later still takes effect
	 * for rows already shown.
	 */
	private SetOnImageClickListern listern;

	public AppraiseImageAdapter(Context context) {
		this.context = context;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
	}

	public SetOnImageClickListern getListern() {
		return listern;
	}

	public void setListern(SetOnImageClickListern listern) {
		this.listern = listern;
	}

	public List<ImagesBean> getImagesBeans() {
		return imagesBeans;
	}

	public void setImagesBeans(List<ImagesBean> imagesBeans) {
		this.imagesBeans = imagesBeans;
	}

	@Override
	public int getCount() {
		return imagesBeans != null ? imagesBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imagesBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_appraise_image, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click handler below captures this position's bean.
		final ImagesBean imagesBean = imagesBeans.get(position);
		if (imagesBean != null) {
			holder.nwiv_image.loadBitmap(imagesBean.image, R.color.gray);
			holder.nwiv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener set, taps do nothing.
					if (listern != null) {
						listern.setOnImageClickListern(imagesBean.image);
					}
				}
			});
		}

		// Width and height get the same value: a quarter of DensityUtil.getWidth minus 20, using
		// integer division. For example, 1080 gives 1080 / 4 - 20 = 250. This sizing runs even
		// when the bean is null.
		ViewGroup.LayoutParams params = holder.nwiv_image.getLayoutParams();
		params.width = DensityUtil.getWidth(context) / 4 - 20;
		params.height = DensityUtil.getWidth(context) / 4 - 20;
		holder.nwiv_image.setLayoutParams(params);

		return convertView;
	}

	/** 点击图片查看大图 */
	public interface SetOnImageClickListern {
		/**
		 * Receives the image string of the tapped thumbnail.
		 */
		public void setOnImageClickListern(String image);
	}

}
