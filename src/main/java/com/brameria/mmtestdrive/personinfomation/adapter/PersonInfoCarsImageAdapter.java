/*
 * Shows one network-loaded image per ImagesBean, inflating item_person_info_carsimage rows and
 * reusing them through a ViewHolder kept in the view's tag.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class PersonInfoCarsImageAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private List<ImagesBean> imagesBeans;

	public PersonInfoCarsImageAdapter(Context context) {
		this.context = context;
	}

	public List<ImagesBean> getImagesBeans() {
		return imagesBeans;
	}

	public void setImagesBeans(List<ImagesBean> imagesBeans) {
		this.imagesBeans = imagesBeans;
	}

	/**
	 * setImagesBeans must be called before the adapter is attached, since the count comes straight
	 * from the list.
	 */
	@Override
	public int getCount() {
		return imagesBeans.size();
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

		// Views are looked up once per inflated row and recovered from the tag when the row is
		// recycled.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_person_info_carsimage, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The address handed to loadBitmap is whatever ImagesBean.toString returns; it is passed
		// along with R.color.gray.
		String image = imagesBeans.get(position).toString();

		if (image != null || !"".equals(image)) {

			holder.nwiv_image.loadBitmap(image, R.color.gray);
		}

		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
	}

}
