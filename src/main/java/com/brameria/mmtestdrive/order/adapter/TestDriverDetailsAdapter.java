/*
 * Lists CarDriveBean entries as item_test_driver_details rows showing photo, name, distance and
 * shop name, with a badge beside the name for type 2. The list must be set through
 * setCarDriveBeans before use. Taps on the head image and on iv_image_siliao both go to one
 * optional OnClickImageListern set with setListern. The listener gets the bound bean and the
 * tapped view.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class TestDriverDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<CarDriveBean> carDriveBeans;
	private ViewHolder holder;
	/**
	 * Optional. When it is null, taps on either row view are ignored.
	 */
	private OnClickImageListern listern;

	public OnClickImageListern getListern() {
		return listern;
	}

	public void setListern(OnClickImageListern listern) {
		this.listern = listern;
	}

	/**
	 * Both tappable views call this one method. The view argument lets a handler tell them apart,
	 * and the bean is the row's entry.
	 */
	public interface OnClickImageListern {
		void onClickImageListern(CarDriveBean carDriveBean,View view);
	}

	public TestDriverDetailsAdapter(Context context) {
		this.context = context;
	}

	public List<CarDriveBean> getCarDriveBeans() {
		return carDriveBeans;
	}

	public void setCarDriveBeans(List<CarDriveBean> carDriveBeans) {
		this.carDriveBeans = carDriveBeans;
	}

	@Override
	public int getCount() {
		// Dereferences the list directly, so setCarDriveBeans must be called first.
		return carDriveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return carDriveBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// Child lookups happen only when a row is inflated. A recycled row gets back the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_test_driver_details, null);
			holder.nwiv_image_head = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image_head);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.iv_image_siliao = (ImageView) convertView
					.findViewById(R.id.iv_image_siliao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture it.
		final CarDriveBean carDriveBean = carDriveBeans.get(position);
		if (carDriveBean != null) {
			holder.nwiv_image_head.loadBitmap(carDriveBean.photo, R.drawable.default_header_icon);
			holder.tv_user_name.setText(carDriveBean.name);
			// Clears any badge left by a previously bound type 2 row before the switch decides
			// whether to add one.
			holder.tv_user_name.setCompoundDrawables(null, null, null, null);
			// Only type 2 adds a trailing badge to the name. Types 0, 1 and other values show
			// no badge.
			switch (carDriveBean.type) {
			case 0:// 试驾

				break;
			case 1:// 车主

				break;
			case 2:// 官方
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.iv_guanfang);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// The padding is in pixels and sets the gap between the name text and the badge.
				holder.tv_user_name.setCompoundDrawablePadding(5);
				holder.tv_user_name.setCompoundDrawables(null, null, drawable,
						null);
				break;
			default:
				break;
			}
			// A null or empty length shows "0km". Otherwise the raw string gets "km" appended, so
			// "3.5" becomes "3.5km".
			if (carDriveBean.length != null && !"".equals(carDriveBean.length)) {
				holder.tv_distance.setText(carDriveBean.length + "km");
			} else {
				holder.tv_distance.setText("0km");
			}
			holder.tv_address.setText(carDriveBean.shopName);
			// The listener is replaced on every bind so a recycled view reports the current row's
			// bean, not the bean it was first bound to.
			holder.iv_image_siliao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(listern != null){
						listern.onClickImageListern(carDriveBean,v);
					}
				}
			});
			// Routes head-image taps to the same callback, with v being the head image.
			holder.nwiv_image_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listern != null){
						listern.onClickImageListern(carDriveBean,v);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches one row's child views.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image_head;
		TextView tv_user_name;
		TextView tv_distance;
		TextView tv_address;
		ImageView iv_image_siliao;
	}

}
