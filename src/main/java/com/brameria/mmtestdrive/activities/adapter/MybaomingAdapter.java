/*
 * Binds ActiveBean records to item_fragment_baoming rows using the same ViewHolder recycling as
 * the other list adapters. setData supplies the list, and getView reads fields by position to fill
 * text, icons and the car container. It shares the label mappings of ActiveAdapter, but its state,
 * type and photo handling differ, and it shows the distance value without an emptiness check.
 */
package com.brameria.mmtestdrive.activities.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class MybaomingAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveBean> recordList;
	/**
	 * Overwritten on each getView call; it only refers to the row bound last.
	 */
	private ViewHolder holder;

	public MybaomingAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ActiveBean> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		// An unset list reports zero rows, so getView is never asked for a position before data
		// exists.
		int count = 0;
		if (recordList != null) {
			count = recordList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is created and filled only for new rows, then attached as the tag; recycled
		// rows read it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_fragment_baoming,
					null);
			holder.iv_head = (NetWorkImageView) convertView
					.findViewById(R.id.iv_head);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_titleleft = (ImageView) convertView
					.findViewById(R.id.iv_titleleft);
			holder.iv_edOrIng = (ImageView) convertView
					.findViewById(R.id.iv_edOrIng);
			holder.img_finish = (ImageView) convertView
					.findViewById((R.id.img_finish));
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_km = (TextView) convertView.findViewById(R.id.tv_km);
			holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
			holder.tv_whopay = (TextView) convertView
					.findViewById(R.id.tv_whopay);
			holder.tv_active_title = (TextView) convertView
					.findViewById(R.id.tv_active_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_num_registration = (TextView) convertView
					.findViewById(R.id.tv_num_registration);
			holder.tv_num_see = (TextView) convertView
					.findViewById(R.id.tv_num_see);
			holder.ll_tigongche = (LinearLayout) convertView
					.findViewById(R.id.ll_tigongche);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (recordList != null) {
			// Only state "1" shows img_finish, with whatever image the layout gives it; every
			// other value, including "2", hides it.
			if ("1".equals(recordList.get(position).state)) {

				holder.img_finish.setVisibility(View.VISIBLE);
			} else {
				holder.img_finish.setVisibility(View.GONE);
			}
			holder.tv_username.setText(recordList.get(position).username);
			// Unlike ActiveAdapter, the view stays visible and "km" is appended straight to s.
			holder.tv_km.setText(recordList.get(position).s + "km");
			holder.tv_active_title.setText(recordList.get(position).title);
			holder.tv_time.setText(recordList.get(position).activityTime);
			holder.tv_place.setText(recordList.get(position).venue);
			// Null or empty counts show as "0"; any other string is shown as given, e.g. "5" gives
			// "5人报名".
			if (StringUtil.isNullOrEmpty(recordList.get(position).applyCount)) {
				holder.tv_num_registration.setText("0人报名");
			} else {
				holder.tv_num_registration
						.setText(recordList.get(position).applyCount + "人报名");
			}
			if (StringUtil.isNullOrEmpty(recordList.get(position).lookCount)) {
				holder.tv_num_see.setText("0人看过");
			} else {
				holder.tv_num_see.setText(recordList.get(position).lookCount
						+ "人看过");
			}
			// Values outside "0" to "2" leave the recycled text in place; the same holds for
			// carState below.
			if ("0".equals(recordList.get(position).costState)) {
				holder.tv_whopay.setText("我买单");
			} else if ("1".equals(recordList.get(position).costState)) {
				holder.tv_whopay.setText("你请客");
			} else if ("2".equals(recordList.get(position).costState)) {
				holder.tv_whopay.setText("AA");
			}
			if ("0".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("我需要");
			} else if ("1".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("我提供");
			} else if ("2".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("车    辆");
			}
			// Clearing first keeps a recycled row from showing car entries left over from its
			// previous record.
			holder.ll_tigongche.removeAllViews();
			// carInfo must be non-null. Each entry adds a horizontal row of text plus a 60 by 60
			// pixel logo. Unlike ActiveAdapter, no vertical centring is set. An empty list shows
			// the fixed fallback text instead.
			if (recordList.get(position).carInfo.size() > 0) {
				for (int i = 0; i < recordList.get(position).carInfo.size(); i++) {
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView textView = new TextView(context);
					textView.setText(recordList.get(position).carInfo.get(i).content);
					// The colour string from resources is parsed here, so the resource must hold a
					// value parseColor understands.
					textView.setTextColor(Color.parseColor(context
							.getResources().getString(R.color.mm_orange)));
					textView.setTextSize(16);

					NetWorkImageView nwiv_car_logo = new NetWorkImageView(
							context);
					android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
							60, 60);
					nwiv_car_logo.setLayoutParams(params);
					nwiv_car_logo.setPadding(20, 0, 0, 0);
					nwiv_car_logo.loadBitmap(recordList.get(position).carInfo.get(i).image,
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
			// The photo always uses the default header placeholder, whatever the type.
			holder.iv_head.loadBitmap(recordList.get(position).photo,
					R.drawable.default_header_icon);
			// Only type "0" hides iv_type; any other value, null included, shows it, the reverse
			// of ActiveAdapter's test on "1".
			if ("0".equals(recordList.get(position).type)) {
				holder.iv_type.setVisibility(View.GONE);
			} else {
				holder.iv_type.setVisibility(View.VISIBLE);
			}
			// Other sex values leave the icon from the recycled row unchanged.
			if ("0".equals(recordList.get(position).sex)) {
				holder.iv_sex.setImageResource(R.drawable.man);
			} else if ("1".equals(recordList.get(position).sex)) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView iv_head;
		ImageView iv_type, iv_sex, iv_titleleft, iv_edOrIng, img_finish;
		TextView tv_username, tv_km, tv_whopay, tv_car, tv_active_title,
				tv_time, tv_place, tv_num_registration, tv_num_see;
		LinearLayout ll_tigongche;
	}
}
