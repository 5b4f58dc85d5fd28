/*
 * Binds a list of UserOrderBean records to rows inflated from item_waiting_selection, one row per
 * bean. The list is supplied through setWaitingSelectionBeans and read by position in getCount,
 * getItem and getView. getView reuses rows through a ViewHolder kept as the tag, fills up to two
 * car slots, and sets the address, service icon, order number and creation time. It also shows a
 * name block when drivegirlId is non-empty; unlike the review rows, this block carries no
 * pay-state label.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class UserWaitingSelectionAdapter extends BaseAdapter
{

	private UserWaitingSelectionAdapter.ViewHolder holder;
	private Context context;

	/**
	 * Kept by reference and must be set before the adapter is queried, since getCount calls size
	 * on it.
	 */
	private List<UserOrderBean> waitingSelectionBeans;

	public UserWaitingSelectionAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * @return the waitingSelectionBeans
	 */
	public List<UserOrderBean> getWaitingSelectionBeans()
	{
		return waitingSelectionBeans;
	}

	/**
	 * @param waitingSelectionBeans
	 *            the waitingSelectionBeans to set
	 */
	public void setWaitingSelectionBeans(List<UserOrderBean> waitingSelectionBeans)
	{
		this.waitingSelectionBeans = waitingSelectionBeans;
	}

	@Override
	public int getCount()
	{
		return waitingSelectionBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return waitingSelectionBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they follow list order rather than the beans themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflation and the findViewById lookups happen only for a fresh row; recycled rows get
		// their cached holder back from the tag.
		if (convertView == null)
		{
			holder = new UserWaitingSelectionAdapter.ViewHolder();
			convertView = View.inflate(context, R.layout.item_waiting_selection, null);
			holder.nwiv_imageview01 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview01);
			holder.iv_imageview_time01 = (ImageView) convertView.findViewById(R.id.iv_imageview_time01);
			holder.nwiv_imageview02 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview02);
			holder.iv_imageview_time02 = (ImageView) convertView.findViewById(R.id.iv_imageview_time02);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_name02 = (TextView) convertView.findViewById(R.id.tv_name02);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_time02 = (TextView) convertView.findViewById(R.id.tv_time02);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.iv_start_type = (ImageView) convertView.findViewById(R.id.iv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			convertView.setTag(holder);
		}
		else
		{
			holder = (UserWaitingSelectionAdapter.ViewHolder) convertView.getTag();
		}

		final UserOrderBean waitingSelectionBean = waitingSelectionBeans.get(position);
		if (null != waitingSelectionBean)
		{
			// A single car hides every second-slot view, which the next branch must make visible
			// again when a recycled row is reused for a multi-car order.
			if (waitingSelectionBean.cars.size() == 1)
			{
				holder.tv_name01.setText(waitingSelectionBean.cars.get(0).content);
				holder.tv_time01.setText(waitingSelectionBean.cars.get(0).driveTime);
				holder.nwiv_imageview01.loadBitmap(waitingSelectionBean.cars.get(0).image, R.color.gray);
				holder.tv_name02.setVisibility(View.GONE);
				holder.tv_time02.setVisibility(View.GONE);
				holder.nwiv_imageview02.setVisibility(View.GONE);
				holder.iv_imageview_time02.setVisibility(View.GONE);
			}
			else if (waitingSelectionBean.cars.size() > 1)
			{
				// Any list of two or more cars lands here and shows only cars 0 and 1. Example:
				// with three cars, the first two are shown and the third has no slot.
				holder.nwiv_imageview01.loadBitmap(waitingSelectionBean.cars.get(0).image, R.color.gray);
				holder.nwiv_imageview02.loadBitmap(waitingSelectionBean.cars.get(1).image, R.color.gray);
				holder.tv_name01.setText(waitingSelectionBean.cars.get(0).content);
				holder.tv_name02.setText(waitingSelectionBean.cars.get(1).content);
				holder.tv_time01.setText(waitingSelectionBean.cars.get(0).driveTime);
				holder.tv_time02.setText(waitingSelectionBean.cars.get(1).driveTime);
				holder.tv_name02.setVisibility(View.VISIBLE);
				holder.tv_time02.setVisibility(View.VISIBLE);
				holder.nwiv_imageview02.setVisibility(View.VISIBLE);
				holder.iv_imageview_time02.setVisibility(View.VISIBLE);
			}

			holder.tv_start.setText(waitingSelectionBean.address);
			// Exactly "0" selects im_come_drive; every other value, null included, gives
			// im_free_drive.
			if ("0".equals(waitingSelectionBean.service))
			{
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			}
			else
			{
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}

			// Shows suborderNum when it is non-empty and otherwise falls back to orderNum.
			if (StringUtil.isNullOrEmpty(waitingSelectionBean.suborderNum))
			{
				holder.tv_num.setText(waitingSelectionBean.orderNum);
			}
			else
			{
				holder.tv_num.setText(waitingSelectionBean.suborderNum);
			}

			holder.tv_time03.setText(waitingSelectionBean.createTime);
			// 美女
			if (!StringUtil.isNullOrEmpty(waitingSelectionBean.drivegirlId))
			{
				// Made visible with girlname for a non-empty drivegirlId, and hidden again
				// otherwise so a recycled row does not keep it.
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(waitingSelectionBean.girlname);
			}
			else
			{
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches each row's child views; fields ending 01 and 02 belong to the first and second car
	 * slots.
	 */
	class ViewHolder
	{
		NetWorkImageView nwiv_imageview01;
		ImageView iv_imageview_time01;
		NetWorkImageView nwiv_imageview02;
		ImageView iv_imageview_time02;

		TextView tv_name01;
		TextView tv_time01;
		TextView tv_name02;
		TextView tv_time02;
		TextView tv_start;
		ImageView iv_start_type;
		TextView tv_num;// 订单编号
		TextView tv_time03;// 预约时间
		RelativeLayout rl_beauty;
		TextView tv_beauty;

	}
}
