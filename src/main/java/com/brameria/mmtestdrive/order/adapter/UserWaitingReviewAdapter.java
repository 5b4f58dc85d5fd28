/*
 * Binds a list of UserOrderBean records to rows inflated from item_waiting_review, one row per
 * bean. The caller supplies the list through setWaitingReviewBeans, and getCount, getItem and
 * getView then read it by position. getView reuses recycled rows through a ViewHolder stored as
 * the row's tag and fills one or two car slots from the bean's cars list. It also picks an icon
 * from service, shows suborderNum when present and otherwise orderNum, and shows a block with a
 * pay-state label only when drivegirlId is non-empty.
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

public class UserWaitingReviewAdapter extends BaseAdapter
{

	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound and
	 * carries nothing between rows.
	 */
	private UserWaitingReviewAdapter.ViewHolder holder;
	private Context context;

	/**
	 * The caller's list is stored as given. It must be set before the adapter is queried, because
	 * getCount calls size on it directly.
	 */
	private List<UserOrderBean> waitingReviewBeans;

	public UserWaitingReviewAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * @return the waitingReviewBeans
	 */
	public List<UserOrderBean> getWaitingReviewBeans()
	{
		return waitingReviewBeans;
	}

	/**
	 * @param waitingReviewBeans
	 *            the waitingReviewBeans to set
	 */
	public void setWaitingReviewBeans(List<UserOrderBean> waitingReviewBeans)
	{
		// Only the reference is replaced; an attached list view redraws only after the caller
		// notifies it, which this setter does not do.
		this.waitingReviewBeans = waitingReviewBeans;
	}

	@Override
	public int getCount()
	{
		return waitingReviewBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return waitingReviewBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id stays tied to a bean only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means there is no recycled row: the layout is inflated once, and its
		// child views are looked up and cached in a holder stored as the tag, so reused rows skip
		// findViewById.
		if (convertView == null)
		{
			holder = new UserWaitingReviewAdapter.ViewHolder();
			convertView = View.inflate(context, R.layout.item_waiting_review, null);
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
			holder.tv_beauty_paystate = (TextView) convertView.findViewById(R.id.tv_beauty_paystate);
			convertView.setTag(holder);
		}
		else
		{
			holder = (UserWaitingReviewAdapter.ViewHolder) convertView.getTag();
		}

		UserOrderBean waitingReviewBean = waitingReviewBeans.get(position);
		if (waitingReviewBean != null)
		{
			// With one car, slot 1 shows cars[0] and every view of slot 2 is hidden. Because rows
			// are recycled, the two-car branch has to set slot 2 back to VISIBLE.
			if (waitingReviewBean.cars.size() == 1)
			{
				holder.tv_name01.setText(waitingReviewBean.cars.get(0).content);
				holder.tv_time01.setText(waitingReviewBean.cars.get(0).driveTime);
				holder.nwiv_imageview01.loadBitmap(waitingReviewBean.cars.get(0).image, R.color.gray);
				holder.tv_name02.setVisibility(View.GONE);
				holder.tv_time02.setVisibility(View.GONE);
				holder.nwiv_imageview02.setVisibility(View.GONE);
				holder.iv_imageview_time02.setVisibility(View.GONE);

			}
			else if (waitingReviewBean.cars.size() == 2)
			{
				holder.tv_name01.setText(waitingReviewBean.cars.get(0).content);
				holder.tv_name02.setText(waitingReviewBean.cars.get(1).content);
				holder.tv_time01.setText(waitingReviewBean.cars.get(0).driveTime);
				holder.tv_time02.setText(waitingReviewBean.cars.get(1).driveTime);
				holder.nwiv_imageview01.loadBitmap(waitingReviewBean.cars.get(0).image, R.color.gray);
				holder.nwiv_imageview02.loadBitmap(waitingReviewBean.cars.get(1).image, R.color.gray);
				holder.tv_name02.setVisibility(View.VISIBLE);
				holder.tv_time02.setVisibility(View.VISIBLE);
				holder.nwiv_imageview02.setVisibility(View.VISIBLE);
				holder.iv_imageview_time02.setVisibility(View.VISIBLE);

			}

			holder.tv_start.setText(waitingReviewBean.address);
			// Only the exact string "0" selects im_come_drive; null, empty or any other value
			// falls through to im_free_drive.
			if ("0".equals(waitingReviewBean.service))
			{
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			}
			else
			{
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}

			// A suborder number takes precedence. Example: suborderNum "" with orderNum "A1" shows
			// "A1".
			if (StringUtil.isNullOrEmpty(waitingReviewBean.suborderNum))
			{
				holder.tv_num.setText(waitingReviewBean.orderNum);
			}
			else
			{
				holder.tv_num.setText(waitingReviewBean.suborderNum);
			}

			holder.tv_time03.setText(waitingReviewBean.createTime);

			// 美女
			if (!StringUtil.isNullOrEmpty(waitingReviewBean.drivegirlId))
			{
				// Shown only for a non-empty drivegirlId; the else branch hides it again so a
				// recycled row does not keep it visible.
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(waitingReviewBean.girlname);

				// Each of "0", "1" and "2" picks a fixed label. Calling equals on the literal
				// means a null paystate matches none of them rather than throwing.
				if ("0".equals(waitingReviewBean.paystate))
				{
					holder.tv_beauty_paystate.setText("去支付");
				}
				else if ("1".equals(waitingReviewBean.paystate))
				{
					holder.tv_beauty_paystate.setText("已支付");

				}
				else if ("2".equals(waitingReviewBean.paystate))
				{
					holder.tv_beauty_paystate.setText("已过时");
				}
			}
			else
			{
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * The 01 fields form the first car slot and the 02 fields the second; rl_beauty wraps
	 * tv_beauty and tv_beauty_paystate.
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
		TextView tv_beauty_paystate;

	}
}
