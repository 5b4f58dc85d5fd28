/*
 * Shows ImagesBean pictures, one NetWorkImageView per item, and reuses each view through a
 * ViewHolder kept in its tag. On every bind the image height is set from
 * DensityUtil.getWidth(context), and the item loads imagesBean.image with default_empty as the
 * fallback drawable.
 */
package com.brameria.mmtestdrive.testdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.common.bean.ImagesBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 选择美女图片的适配器
 */
public class ChooseBeautyImagesAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private List<ImagesBean> imagesBeans;

	public ChooseBeautyImagesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must call it for the new list to
	 * show.
	 */
	public void setImagesBeans(List<ImagesBean> imagesBeans) {
		this.imagesBeans = imagesBeans;
	}

	@Override
	public int getCount() {
		// Returns 0 while no list is set, so getView is never called before setImagesBeans.
		return imagesBeans == null ? 0 : imagesBeans.size();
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
			convertView = View.inflate(context, R.layout.item_choose_beauty_images, null);
			holder = new ViewHolder();
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams params = holder.nwiv_imageview.getLayoutParams();
		// The height is a quarter of DensityUtil.getWidth(context) minus 20; 1080 gives 270 - 20 =
		// 250. The existing params object is changed in place.
		params.height = DensityUtil.getWidth(context)/4-20;
		ImagesBean imagesBean = imagesBeans.get(position);
		// A null entry skips loading, and the view itself is still returned.
		if (imagesBean != null) {
			holder.nwiv_imageview.loadBitmap(imagesBean.image, R.drawable.default_empty);
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_imageview;
	}

}
