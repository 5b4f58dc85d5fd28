/*
 * Fills list rows for the user's own group test drives from a list of MyGroupTestDriveBean set
 * through the setter. Each row shows the image, the title and a status badge chosen by the state
 * string. Inflated rows carry a ViewHolder in their tag for reuse. The list must be set before the
 * adapter is queried.
 */
package com.brameria.mmtestdrive.grouptestdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.grouptestdrive.bean.MyGroupTestDriveBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 我的团购试驾适配器
 *
 */
public class MyGroupTestDriveAdapter extends BaseAdapter {
	private Context context;
	private List<MyGroupTestDriveBean> myGroupTestDriveBeans;
	private ViewHolder holder;

	public MyGroupTestDriveAdapter(Context context) {
		this.context = context;
	}

	public List<MyGroupTestDriveBean> getMyGroupTestDriveBeans() {
		return myGroupTestDriveBeans;
	}

	public void setMyGroupTestDriveBeans(List<MyGroupTestDriveBean> myGroupTestDriveBeans) {
		this.myGroupTestDriveBeans = myGroupTestDriveBeans;
	}

	@Override
	public int getCount() {
		// Calls size on the list directly, so the setter must run before the widget asks for the
		// count.
		return myGroupTestDriveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myGroupTestDriveBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is filled only when a row is inflated; for a recycled row it is replaced
		// at once by the holder stored in the tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_group_test_drive, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
			holder.rl_auction = (RelativeLayout) convertView.findViewById(R.id.rl_auction);
			holder.tv_auction = (TextView) convertView.findViewById(R.id.tv_auction);
			holder.rl_special_car_foot = (RelativeLayout) convertView.findViewById(R.id.rl_special_car_foot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyGroupTestDriveBean myGroupTestDriveBean = myGroupTestDriveBeans.get(position);
		// A null entry leaves a recycled row showing its previous content.
		if (myGroupTestDriveBean != null) {
			int alpha = context.getResources().getInteger(R.integer.alpha);
			holder.rl_special_car_foot.getBackground().setAlpha(alpha);
			holder.nwiv_image.loadBitmap(myGroupTestDriveBean.image, R.color.gray);
			// Image height is width/16*9 in integer steps, so a width of 1080 gives 67*9 = 603.
			holder.nwiv_image.getLayoutParams().height = DensityUtil.getWidth(context) / 16 * 9;
			holder.car_name.setText(myGroupTestDriveBean.title);
			// State "0" shows testdriveTime as the raw string, with no date formatting, on orange.
			// "1" shows the ended label on gray, and any other value shows the in-progress label
			// on red.
			if ("0".equals(myGroupTestDriveBean.state)) {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_orange);
				holder.tv_auction.setText(myGroupTestDriveBean.testdriveTime);
			} else if ("1".equals(myGroupTestDriveBean.state)) {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_gray);
				holder.tv_auction.setText("已结束");
			} else {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_red);
				holder.tv_auction.setText("火热进行中");
			}
		}

		ViewGroup.LayoutParams params = holder.tv_auction.getLayoutParams();
		// Badge width is width/9*4, so 1080 gives 480. It is set for every row, including rows
		// whose bean is null.
		params.width = DensityUtil.getWidth(context) / 9 * 4;
		holder.tv_auction.setLayoutParams(params);
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView car_name;
		RelativeLayout rl_auction;
		TextView tv_auction;
		RelativeLayout rl_special_car_foot;
	}
}
