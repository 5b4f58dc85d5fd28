/*
 * Binds pending-confirmation orders (UserOrderBean) into item_waiting_confirm rows and makes the
 * pay-state label act as a button. The caller sets the list with setWaitingConfirmBeans and, to
 * receive taps, a SetOnClickListener with setListener; getCount, getItem and getView all read the
 * same list. getView inflates a row only when none is recycled, caches its children in a
 * ViewHolder kept as the row's tag, and rebinds every field from the bean on each call. An unpaid
 * order gets an orange button that forwards taps with that row's bean to the listener; paid and
 * expired orders get a gray button with no tap handler.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

/**
 * 用户待确认
 */
public class UserWaitingConfirmAdapter extends BaseAdapter {
	private Context context;
	private List<UserOrderBean> waitingConfirmBeans;
	/**
	 * Reassigned at the start of each getView call; it holds no state from one row to the next.
	 */
	private ViewHolder holder;
	/**
	 * Optional receiver for taps on an unpaid row's button; while it is null, taps do nothing.
	 */
	private SetOnClickListener listener;

	public UserWaitingConfirmAdapter(Context context) {
		this.context = context;
	}

	public List<UserOrderBean> getWaitingConfirmBeans() {
		return waitingConfirmBeans;
	}

	public void setWaitingConfirmBeans(List<UserOrderBean> waitingConfirmBeans) {
		this.waitingConfirmBeans = waitingConfirmBeans;
	}

	/**
	 * May be called at any time, since the tap handler reads this field when tapped, not when the
	 * row is bound.
	 */
	public void setListener(SetOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The list must be set before the widget asks for the count.
		return waitingConfirmBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return waitingConfirmBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so it does not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its children looked up once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_waiting_confirm, null);
			holder.nwiv_imageview01 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview01);
			holder.iv_imageview_time01 = (ImageView) convertView.findViewById(R.id.iv_imageview_time01);
			holder.nwiv_imageview02 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview02);
			holder.iv_imageview_time02 = (ImageView) convertView.findViewById(R.id.iv_imageview_time02);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_name02 = (TextView) convertView.findViewById(R.id.tv_name02);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_time02 = (TextView) convertView.findViewById(R.id.tv_time02);
			// 第三个区域
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.iv_start_type = (ImageView) convertView.findViewById(R.id.iv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			holder.tv_beauty_btn = (TextView) convertView.findViewById(R.id.tv_beauty_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cached view is rewritten below, because a recycled row still holds text,
		// visibility and click handlers from the bean it showed before.
		final UserOrderBean waitingConfirmBean = waitingConfirmBeans.get(position);
		if (waitingConfirmBean != null) {
			// One car hides the second slot; any other count reads cars at 0 and 1, so such a bean
			// needs at least two cars.
			if (waitingConfirmBean.cars.size() == 1) {
				holder.tv_name01.setText(waitingConfirmBean.cars.get(0).content);
				holder.tv_time01.setText(waitingConfirmBean.cars.get(0).driveTime);
				holder.nwiv_imageview01.loadBitmap(waitingConfirmBean.cars.get(0).image, R.color.gray);
				holder.tv_name02.setVisibility(View.GONE);
				holder.tv_time02.setVisibility(View.GONE);
				holder.nwiv_imageview02.setVisibility(View.GONE);
				holder.iv_imageview_time02.setVisibility(View.GONE);
			} else {
				holder.tv_name01.setText(waitingConfirmBean.cars.get(0).content);
				holder.tv_name02.setText(waitingConfirmBean.cars.get(1).content);
				holder.tv_time01.setText(waitingConfirmBean.cars.get(0).driveTime);
				holder.tv_time02.setText(waitingConfirmBean.cars.get(1).driveTime);
				holder.nwiv_imageview01.loadBitmap(waitingConfirmBean.cars.get(0).image, R.color.gray);
				holder.nwiv_imageview02.loadBitmap(waitingConfirmBean.cars.get(1).image, R.color.gray);
				// Shown again in case this recycled row last displayed a one-car order.
				holder.tv_name02.setVisibility(View.VISIBLE);
				holder.tv_time02.setVisibility(View.VISIBLE);
				holder.nwiv_imageview02.setVisibility(View.VISIBLE);
				holder.iv_imageview_time02.setVisibility(View.VISIBLE);
			}
			holder.tv_start.setText(waitingConfirmBean.address);
			// Only the exact string "0" gives im_come_drive; null or any other value gives
			// im_free_drive.
			if ("0".equals(waitingConfirmBean.service)) {
				holder.iv_start_type.setImageResource(R.drawable.im_come_drive);
			} else {
				holder.iv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			if (StringUtil.isNullOrEmpty(waitingConfirmBean.suborderNum)) {// 子订单为空的话就显示订单号码
				holder.tv_num.setText(waitingConfirmBean.orderNum);
			} else {
				holder.tv_num.setText(waitingConfirmBean.suborderNum);
			}
			holder.tv_time03.setText(waitingConfirmBean.createTime);
			// Only the rl_beauty block depends on drivegirlId; the pay-state button below is set
			// up whatever drivegirlId is.
			if (!StringUtil.isNullOrEmpty(waitingConfirmBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(waitingConfirmBean.girlname);
			} else {
				holder.rl_beauty.setVisibility(View.GONE);
			}
			// The pay state picks label, fill colour and tap handling: "0" gives 去支付 (go pay) on
			// R.color.mm_orange, "1" gives 已支付 (paid) and "2" 已过时 (expired), both on gray.
			if ("0".equals(waitingConfirmBean.paystate)) {
				holder.tv_beauty_btn.setText("去支付");
				// The cast needs tv_beauty_btn's background to be a GradientDrawable; setColor
				// changes its fill before it is set back on the view.
				GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_beauty_btn.getBackground();
				gradientDrawable.setColor(context.getResources().getColor(R.color.mm_orange));
				holder.tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
				// The listener captures the final bean so a click reports this row's order even
				// after later rows bind. It is only set for unpaid orders; paid and expired rows
				// clear it.
				holder.tv_beauty_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Needed because setListener is optional; with no listener the tap is
						// ignored.
						if (listener != null) {
							listener.setOnClickListener(waitingConfirmBean);
						}
					}
				});
			} else if ("1".equals(waitingConfirmBean.paystate)) {
				holder.tv_beauty_btn.setText("已支付");
				// Clearing the handler stops a recycled row that last showed an unpaid order from
				// still reporting that earlier bean.
				holder.tv_beauty_btn.setOnClickListener(null);
				GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_beauty_btn.getBackground();
				gradientDrawable.setColor(context.getResources().getColor(R.color.gray));
				holder.tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
			} else if ("2".equals(waitingConfirmBean.paystate)) {
				holder.tv_beauty_btn.setText("已过时");
				holder.tv_beauty_btn.setOnClickListener(null);
				GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_beauty_btn.getBackground();
				gradientDrawable.setColor(context.getResources().getColor(R.color.gray));
				holder.tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
			}
		}
		return convertView;
	}

	/**
	 * Caches one inflated row's child views; made once per inflation and kept as the row's tag.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_imageview01;
		ImageView iv_imageview_time01;
		NetWorkImageView nwiv_imageview02;
		ImageView iv_imageview_time02;
		TextView tv_name01;
		TextView tv_name02;
		TextView tv_time01;
		TextView tv_time02;
		TextView tv_start;
		ImageView iv_start_type;
		TextView tv_num;
		TextView tv_time03;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
		/**
		 * Pay-state button whose text, fill and click handler are all rewritten on each bind.
		 */
		TextView tv_beauty_btn;
	}

	/**
	 * Called on a tap on an unpaid row's button, with the bean that row held when it was last
	 * bound with paystate "0".
	 */
	public interface SetOnClickListener {
		public void setOnClickListener(UserOrderBean waitingConfirmBean);
	}
}
