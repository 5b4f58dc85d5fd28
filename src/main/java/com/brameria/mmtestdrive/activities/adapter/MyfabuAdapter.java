/*
 * Serves rows of ActiveBean records to a list view, showing each activity's title, who pays, time,
 * place, sign-up and view counts, a finished mark and the cars involved. The caller passes a
 * Context to the constructor and hands over the list through setData. getView inflates the row
 * layout only for a fresh view and caches its children in a ViewHolder stored as the view's tag.
 * Every call, recycled or not, rebinds the text and rebuilds the car container from the bean at
 * that position.
 */
package com.brameria.mmtestdrive.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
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

public class MyfabuAdapter extends BaseAdapter {

	/**
	 * Used to build the car rows added at runtime and to read the orange colour resource;
	 * inflation uses the parent's context instead.
	 */
	private Context context ;
	/**
	 * The caller's list is kept by reference and is null until setData runs.
	 */
	private List<ActiveBean> recordList;

	public MyfabuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the reference; observers are not notified, so the list redraws only after
	 * notifyDataSetChanged or a new setAdapter.
	 */
	public void setData(List<ActiveBean> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn before setData.
		return null == recordList ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// A null root returns the inflated view unattached; the ListView attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_myfabu, null);

			holder.iv_titleleft = (ImageView) convertView.findViewById(R.id.iv_titleleft);
			holder.iv_edOrIng = (ImageView) convertView.findViewById(R.id.iv_edOrIng);
			holder.tv_active_title 	= 	(TextView) convertView.findViewById(R.id.tv_active_title);
			holder.tv_whopay 		=	(TextView) convertView.findViewById(R.id.tv_whopay);
			holder.tv_time			=	(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_place			=	(TextView) convertView.findViewById(R.id.tv_place);
			holder.tv_num_registration			=	(TextView) convertView.findViewById(R.id.tv_num_registration);
			holder.tv_num_see			=	(TextView) convertView.findViewById(R.id.tv_num_see);
			holder.ll_tigongche		=	(LinearLayout) convertView.findViewById(R.id.ll_tigongche);
			holder.img_finish		= (ImageView) convertView.findViewById(R.id.img_finish);
			holder.tv_car 			= (TextView) convertView.findViewById(R.id.tv_car);

			
			// The else branch reads this tag back, so every row view must carry its holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActiveBean activeBean = recordList.get(position);
		// Binding runs only for a non-null entry.
		if (activeBean!=null) {
			
			// img_finish is shown for finished items and hidden otherwise, so a recycled row does
			// not keep the finished mark from an earlier item.
			if ("1".equals(activeBean.state)) {
				holder.img_finish.setVisibility(View.VISIBLE);
			} else {
				holder.img_finish.setVisibility(View.GONE);
			}
			holder.tv_active_title.setText(activeBean.title);
			
			// Codes are compared as "literal".equals(field), so a null costState matches no branch
			// instead of throwing.
			if ("0".equals(activeBean.costState)) {
				holder.tv_whopay.setText("我买单");
			}
			else if ("1".equals(activeBean.costState)) {
				holder.tv_whopay.setText("你请客");
			}
			else if ("2".equals(activeBean.costState)) {
				holder.tv_whopay.setText("AA");
			}
			
			holder.tv_time.setText(activeBean.activityTime);
			holder.tv_place.setText(activeBean.venue);
			
			//暂无 报名人数
			if (StringUtil.isNullOrEmpty(activeBean.applyCount)) {
				holder.tv_num_registration.setText("0人报名");
			}else {
				holder.tv_num_registration.setText(activeBean.applyCount+"人报名");
			}
			//暂无 浏览人数
			if (StringUtil.isNullOrEmpty(activeBean.lookCount)) {
				holder.tv_num_see.setText("0人看过");
			}else {
				holder.tv_num_see.setText(activeBean.lookCount+"人看过");
			}
			
			// This reads the same bean as activeBean, via another lookup in the list.
			if ("0".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("我需要");			
			}
			else if ("1".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("我提供");
			}
			else if ("2".equals(recordList.get(position).carState)) {
				holder.tv_car.setText("车    辆");
			}
			
			// The container belongs to a recycled row, so it must be emptied first or car entries
			// from earlier items would pile up.
			holder.ll_tigongche.removeAllViews();
			// Each CarInfoBean becomes one horizontal row holding its orange 16sp text followed by
			// a 60x60 pixel logo with 20 pixels of left padding; two cars give two stacked rows.
			if (activeBean.carInfo.size()>0) {
				for (int i = 0; i < activeBean.carInfo.size(); i++) {
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView tv_content_car = new TextView(context);
					tv_content_car.setText(activeBean.carInfo.get(i).content);
					// The colour resource is read as a string and parsed again for every car on
					// every bind.
					tv_content_car.setTextColor(Color.parseColor(context.getResources().getString(R.color.mm_orange)));
					tv_content_car.setTextSize(16);
					
					NetWorkImageView nwiv_car_logo = new NetWorkImageView(context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(60,60);
					nwiv_car_logo.setLayoutParams(params);
					nwiv_car_logo.setPadding(20,0,0,0);
					nwiv_car_logo.loadBitmap(activeBean.carInfo.get(i).image,R.color.gray);
					
					linearLayout.addView(tv_content_car);
					linearLayout.addView(nwiv_car_logo);
					
					holder.ll_tigongche.addView(linearLayout);
				}
			}
			else {
				// With an empty car list, one fallback line in the same orange style is shown
				// instead.
				TextView tv_content_car = new TextView(context);
				tv_content_car.setText("无所谓    有车就行");
				tv_content_car.setTextColor(Color.parseColor(context.getResources().getString(R.color.mm_orange)));
				tv_content_car.setTextSize(16);
				holder.ll_tigongche.addView(tv_content_car);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so that binding needs no lookups; one instance lives in each
	 * row's tag.
	 */
	class ViewHolder {

		ImageView iv_titleleft,iv_edOrIng;
		TextView tv_active_title,tv_whopay,tv_time,tv_place,tv_num_registration,tv_num_see;
		LinearLayout ll_tigongche;
		ImageView img_finish;
		TextView tv_car;

	}
}
