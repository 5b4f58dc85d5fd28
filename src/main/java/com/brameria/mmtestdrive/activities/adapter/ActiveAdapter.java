/*
 * Binds a list of ActiveBean records to rows inflated from item_active, turning each record's
 * coded string fields into labels, icons and visibility. setData hands over the list, and getCount
 * and getView read it on each pass. A new row caches its child views in a ViewHolder stored as the
 * view's tag, and a recycled row reuses that holder. Every bind overwrites the shared holder
 * field, and the car container's children are rebuilt for each record.
 */
package com.brameria.mmtestdrive.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class ActiveAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveBean> recordList;
	/**
	 * Reassigned on every getView call, so it only ever points at the holder of the row bound
	 * last; it carries no state between rows.
	 */
	private ViewHolder holder;

	public ActiveAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference as is, so later changes to that list show up on the next
	 * getCount or getView.
	 */
	public void setData(List<ActiveBean> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		// A list that is still unset counts as zero rows, so the adapter can be attached before
		// setData is called.
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating and looking up child views happens once per new row; recycled rows get the
		// same holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_active, null);
			holder = new ViewHolder();
			holder.nwiv_image_head = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image_head);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_km = (TextView) convertView.findViewById(R.id.tv_km);
			holder.tv_whopay = (TextView) convertView
					.findViewById(R.id.tv_whopay);
			holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			holder.tv_active_name = (TextView) convertView
					.findViewById(R.id.tv_active_name);
			holder.iv_guanfangleft = (ImageView) convertView
					.findViewById(R.id.iv_guanfangleft);
			holder.ll_tigongche = (LinearLayout) convertView
					.findViewById(R.id.ll_tigongche);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_num_registration = (TextView) convertView
					.findViewById(R.id.tv_num_registration);
			holder.tv_num_see = (TextView) convertView
					.findViewById(R.id.tv_num_see);

			holder.img_finish = (ImageView) convertView
					.findViewById(R.id.img_finish);
			// Saves the drawable the layout gives img_finish, so a state "1" row can restore it
			// after a recycled row was switched to the img_quxiao image.
			holder.img_finish_default = holder.img_finish.getDrawable();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActiveBean activeBean = recordList.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever the previous record put
		// there.
		if (activeBean != null) {
			holder.tv_username.setText(activeBean.username);
			// state "1" shows the layout's own image, "2" swaps in img_quxiao, and any other
			// value, null included, hides the view.
			if ("1".equals(activeBean.state)) {
				holder.img_finish.setImageDrawable(holder.img_finish_default);
				holder.img_finish.setVisibility(View.VISIBLE);
			} else if ("2".equals(activeBean.state)) {
				holder.img_finish.setImageResource(R.drawable.img_quxiao);
				holder.img_finish.setVisibility(View.VISIBLE);
			} else {
				holder.img_finish.setVisibility(View.GONE);
			}
			// type "1" uses the logo placeholder while the photo loads and shows iv_type; every
			// other value uses the default header placeholder and hides iv_type.
			if ("1".equals(activeBean.type)) {
				holder.nwiv_image_head.loadBitmap(activeBean.photo,
						R.drawable.logo);
				holder.iv_type.setVisibility(View.VISIBLE);
			} else {
				holder.nwiv_image_head.loadBitmap(activeBean.photo,
						R.drawable.default_header_icon);
				holder.iv_type.setVisibility(View.GONE);
			}
			// Only "0" and "1" set an icon; any other sex value leaves the image the recycled row
			// already had.
			if ("0".equals(activeBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.man);
			} else if ("1".equals(activeBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}
			// Hidden when null or empty; otherwise "km" is appended, e.g. "3.5" shows as "3.5km".
			if (StringUtil.isNullOrEmpty(activeBean.s)) {
				holder.tv_km.setVisibility(View.GONE);
			} else {
				holder.tv_km.setVisibility(View.VISIBLE);
				holder.tv_km.setText(activeBean.s + "km");
			}
			// costState "0", "1" and "2" map to three fixed labels; other values write nothing, so
			// the recycled text stays.
			if ("0".equals(activeBean.costState)) {
				holder.tv_whopay.setText("我买单");
			} else if ("1".equals(activeBean.costState)) {
				holder.tv_whopay.setText("你请客");
			} else if ("2".equals(activeBean.costState)) {
				holder.tv_whopay.setText("AA");
			}
			// The image view is shown only when there is a URL; default_image_mm is the
			// placeholder while it loads.
			if (!StringUtil.isNullOrEmpty(activeBean.image)) {
				holder.nwiv_image.setVisibility(View.VISIBLE);
				holder.nwiv_image.loadBitmap(activeBean.image,
						R.drawable.default_image_mm);
			} else {
				holder.nwiv_image.setVisibility(View.GONE);
			}
			if ("0".equals(activeBean.carState)) {
				holder.tv_car.setText("我需要");
			} else if ("1".equals(activeBean.carState)) {
				holder.tv_car.setText("我提供");
			} else if ("2".equals(activeBean.carState)) {
				holder.tv_car.setText("车    辆");
			}
			holder.tv_active_name.setText(activeBean.title);
			// A recycled row still holds the car entries of its last record; without this clear
			// they would pile up with each bind.
			holder.ll_tigongche.removeAllViews();
			// carInfo must be non-null here. Each entry becomes a horizontal, vertically centred
			// row of its content text followed by its image. An empty list shows one fixed
			// fallback text.
			if (activeBean.carInfo.size() > 0) {
				for (int i = 0; i < activeBean.carInfo.size(); i++) {
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setGravity(Gravity.CENTER_VERTICAL);
					TextView textView = new TextView(context);
					textView.setText(activeBean.carInfo.get(i).content);
					// The colour resource is read back as a string and parsed, so it must resolve
					// to a form parseColor accepts, such as "#RRGGBB".
					textView.setTextColor(Color.parseColor(context
							.getResources().getString(R.color.mm_orange)));
					textView.setTextSize(16);

					NetWorkImageView nwiv_car_logo = new NetWorkImageView(
							context);
					// 60 by 60 is in raw pixels, with a 20 pixel left padding, so the logo's
					// on-screen size depends on screen density.
					android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
							60, 60);
					nwiv_car_logo.setLayoutParams(params);
					nwiv_car_logo.setPadding(20, 0, 0, 0);
					nwiv_car_logo.loadBitmap(activeBean.carInfo.get(i).image,
							R.color.gray);
					linearLayout.addView(textView);
					linearLayout.addView(nwiv_car_logo);
					holder.ll_tigongche.addView(linearLayout);
				}
			} else {
				TextView textView = new TextView(context);
				textView.setText("无所谓    有车就行");
				textView.setTextColor(Color.parseColor(context.getResources()
						.getString(R.color.mm_orange)));
				textView.setTextSize(16);
				holder.ll_tigongche.addView(textView);
			}

			holder.tv_time.setText(activeBean.activityTime);
			holder.tv_place.setText(activeBean.venue);
			// A null or empty lookCount shows as "0"; otherwise the value is used as is, e.g. "12"
			// gives "12人看过".
			if (StringUtil.isNullOrEmpty(activeBean.lookCount)) {
				holder.tv_num_see.setText("0人看过");
			} else {
				holder.tv_num_see.setText(activeBean.lookCount + "人看过");
			}
			// Same rule for applyCount: empty gives the "0" label, otherwise the string is
			// prefixed as given.
			if (StringUtil.isNullOrEmpty(activeBean.applyCount)) {
				holder.tv_num_registration.setText("0人报名");
			} else {
				holder.tv_num_registration.setText(activeBean.applyCount
						+ "人报名");
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so getView avoids repeated findViewById calls;
	 * img_finish_default is filled once, when the row is created.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image_head;
		TextView tv_username, tv_km, tv_whopay, tv_car, tv_active_name,
				tv_time, tv_place, tv_num_registration, tv_num_see;
		ImageView iv_type, iv_sex, iv_guanfangleft, img_finish;
		Drawable img_finish_default;
		LinearLayout ll_tigongche;
		NetWorkImageView nwiv_image;
	}
}
