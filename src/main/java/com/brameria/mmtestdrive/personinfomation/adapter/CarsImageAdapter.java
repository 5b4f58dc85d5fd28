/*
 * Shows one network-loaded image per URL in carsImageUrls, inflating item_cars_imageurl rows and
 * reusing them through a ViewHolder kept in the view's tag.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class CarsImageAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private List<String> carsImageUrls;

	public CarsImageAdapter(Context context) {
		this.context = context;
	}

	public List<String> getCarsImageUrls() {
		return carsImageUrls;
	}

	public void setCarsImageUrls(List<String> carsImageUrls) {
		this.carsImageUrls = carsImageUrls;
	}

	/**
	 * setCarsImageUrls must run before the adapter is attached, because the size is read straight
	 * from the list.
	 */
	@Override
	public int getCount() {
		return carsImageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return carsImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_cars_imageurl, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The size check guards the get call below; each URL goes to loadBitmap with R.color.gray
		// as the second argument.
		if(carsImageUrls.size() > 0)
		{
			holder.nwiv_image.loadBitmap(carsImageUrls.get(position), R.color.gray);
		}
		
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
	}

}
