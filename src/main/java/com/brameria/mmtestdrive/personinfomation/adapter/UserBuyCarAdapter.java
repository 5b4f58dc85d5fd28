/*
 * Lists cars with an image and a model name per CarDetailBean, inflating item_user_buy_car rows
 * and reusing them through a ViewHolder kept in the view's tag.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class UserBuyCarAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the row most recently bound; it is reassigned on every getView, so it
	 * refers to the current row only during that call.
	 */
	private ViewHolder holder;
	private Context context;
	private List<CarDetailBean> carDetailBeans;

	public UserBuyCarAdapter(Context context) {
		this.context = context;
	}

	public List<CarDetailBean> getCarDetailBeans() {
		return carDetailBeans;
	}

	public void setCarDetailBeans(List<CarDetailBean> carDetailBeans) {
		this.carDetailBeans = carDetailBeans;
	}

	@Override
	public int getCount() {
		// Returns 0 when StringUtil.isNullOrEmpty reports the list missing or empty, so the
		// adapter can be attached before setCarDetailBeans is called.
		return StringUtil.isNullOrEmpty(carDetailBeans) ? 0 : carDetailBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return carDetailBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_user_buy_car, null);

			holder = new ViewHolder();
			holder.nwiv_carimage = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_carimage);
			holder.tv_carModel = (TextView) convertView
					.findViewById(R.id.tv_carModel);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image and the model name both come from the bean at this position; the image URL
		// goes to loadBitmap with R.color.gray as the second argument.
		if (carDetailBeans.size() > 0) {

			holder.nwiv_carimage.loadBitmap(carDetailBeans.get(position).image,
					R.color.gray);
			holder.tv_carModel.setText(carDetailBeans.get(position).carModel);
		}
		return convertView;
	}

	class ViewHolder {

		NetWorkImageView nwiv_carimage;

		TextView tv_carModel;
	}
}
