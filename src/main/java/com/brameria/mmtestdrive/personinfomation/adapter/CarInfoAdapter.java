/*
 * Fills one row per CarInfo with name, plate, photo, registration date, volume, gearbox and brief,
 * and shows an edit icon or a booking icon depending on who is viewing. The owner id and a type
 * flag come in through the constructor, while each getView reads the logged-in user's id from
 * SoftApplication. Taps on either icon go to one SetOnImageClickListern together with the row's
 * CarInfo and the tapped ImageView.
 */
package com.brameria.mmtestdrive.personinfomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 车辆信息适配器
 */
public class CarInfoAdapter extends BaseAdapter {

	private Context context;
	private List<CarInfo> carInfos;
	private SetOnImageClickListern listern;
	private ViewHolder holder;
	private String userId;
	private String type;

	public CarInfoAdapter(Context context, String userId, String type) {
		this.context = context;
		this.userId = userId;
		this.type = type;
	}

	public SetOnImageClickListern getListern() {
		return listern;
	}

	public void setListern(SetOnImageClickListern listern) {
		this.listern = listern;
	}

	public List<CarInfo> getCarInfos() {
		return carInfos;
	}

	public void setCarInfos(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
	}

	/**
	 * setCarInfos must be called before the adapter is attached, since the count is read straight
	 * from the list.
	 */
	@Override
	public int getCount() {
		return carInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each new row is inflated and its views looked up once; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_carinfo, null);
			holder = new ViewHolder();
			holder.tv_car_name = (TextView) convertView
					.findViewById(R.id.tv_car_name);
			holder.tv_license = (TextView) convertView
					.findViewById(R.id.tv_license);
			holder.nwiv_imageview = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_imageview);
			holder.tv_registrationDate = (TextView) convertView
					.findViewById(R.id.tv_registrationDate);
			holder.tv_volume = (TextView) convertView
					.findViewById(R.id.tv_volume);
			holder.tv_gearboxtype = (TextView) convertView
					.findViewById(R.id.tv_gearboxtype);
			holder.tv_brief = (TextView) convertView
					.findViewById(R.id.tv_brief);
			holder.iv_edit = (ImageView) convertView
					.findViewById(R.id.iv_edit);
			holder.iv_yuyueshijia = (ImageView) convertView
					.findViewById(R.id.iv_yuyueshijia);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder field is shared and changes with every getView call, so the click listeners
		// below pass the clicked view rather than reading the holder field.
		final CarInfo carInfo = carInfos.get(position);
		String loginUserId = SoftApplication.softApplication.getUserInfo().userId;

		if (carInfo != null) {

			if (!StringUtil.isNullOrEmpty(carInfo.content.trim())) {
				// Only the first space-separated word of content is shown as the name, e.g.
				// content "Audi A4 2.0T" shows Audi.
				String strs[] = carInfo.content.split(" ");
				holder.tv_car_name.setText(strs[0]);
			}

			holder.tv_license.setText(carInfo.carArea + carInfo.carNo);
			holder.nwiv_imageview.loadBitmap(carInfo.photo, R.color.gray);
			holder.tv_registrationDate.setText(carInfo.registrationDate);
			holder.tv_volume.setText(carInfo.volume);

			// Gearbox code "0" shows automatic and "1" shows manual.
			if ("0".equals(carInfo.gearboxType)) {
				holder.tv_gearboxtype.setText("自动挡");
			} else if ("1".equals(carInfo.gearboxType)) {
				holder.tv_gearboxtype.setText("手动挡");
			}

			holder.tv_brief.setText(carInfo.brief);

			// The edit icon shows only when the logged-in user owns the list; for anyone else the
			// booking icon shows only when type is "0". INVISIBLE rather than GONE keeps each
			// icon's space, so the row layout does not shift.
			if (loginUserId.equals(userId)) {
				holder.iv_edit.setVisibility(View.VISIBLE);
				holder.iv_yuyueshijia.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_edit.setVisibility(View.INVISIBLE);
				if ("0".equals(type)) {
					holder.iv_yuyueshijia.setVisibility(View.VISIBLE);
				}else{
					holder.iv_yuyueshijia.setVisibility(View.INVISIBLE);
				}
			}

			// Listeners are set again on every getView, so a recycled row reports the CarInfo it
			// shows now rather than the first one it showed. The null check lets rows draw before
			// setListern is called.
			holder.iv_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listern != null) {
						listern.setOnImageClickListern(carInfo, (ImageView) v);
					}
				}
			});

			holder.iv_yuyueshijia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(listern!=null){
						listern.setOnImageClickListern(carInfo, (ImageView) v);
					}
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_car_name;
		TextView tv_license;
		NetWorkImageView nwiv_imageview;
		TextView tv_registrationDate;
		TextView tv_volume;
		TextView tv_gearboxtype;
		TextView tv_brief;
		ImageView iv_edit, iv_yuyueshijia;
	}

	/**
	 * Shared callback for both row icons; the ImageView passed is the one tapped, and it is the
	 * only argument that tells an edit tap from a booking tap.
	 */
	public interface SetOnImageClickListern {

		public void setOnImageClickListern(CarInfo carInfo, ImageView iv);
	}
}
