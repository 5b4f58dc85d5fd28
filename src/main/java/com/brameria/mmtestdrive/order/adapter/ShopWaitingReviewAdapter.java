/*
 * Binds ShopOrderBean orders to item_shop_order rows, using the same field-to-view mapping as the
 * confirm list. The list comes in through setShopWaitingReviewBeans. getCount treats a null list
 * as empty, but getItem and getView index the list directly, so they rely on getCount having given
 * a non-zero size. Each row keeps a ViewHolder as its tag, so recycled rows skip the view lookups
 * and are only refilled with the current order's data.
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
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 商家订单待评价
 *
 */
public class ShopWaitingReviewAdapter extends BaseAdapter {
	private Context context;
	private List<ShopOrderBean> shopWaitingReviewBeans;
	/**
	 * Reassigned on every getView call, so it reflects only the row being bound at that moment.
	 */
	private ViewHolder holder;
	public ShopWaitingReviewAdapter(Context context) {
		this.context = context;
	}
	
	public List<ShopOrderBean> getShopWaitingReviewBeans() {
		return shopWaitingReviewBeans;
	}

	public void setShopWaitingReviewBeans(
			List<ShopOrderBean> shopWaitingReviewBeans) {
		this.shopWaitingReviewBeans = shopWaitingReviewBeans;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so the list view can be attached before any data arrives.
		return shopWaitingReviewBeans!=null ? shopWaitingReviewBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shopWaitingReviewBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fresh rows are inflated and their children cached. Recycled rows reuse the holder stored
		// in the tag.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_order, null);
			holder = new ViewHolder();
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			holder.tv_name01 = (TextView) convertView.findViewById(R.id.tv_name01);
			holder.tv_time01 = (TextView) convertView.findViewById(R.id.tv_time01);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_start_type = (ImageView) convertView.findViewById(R.id.tv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView.findViewById(R.id.tv_beauty);
			holder.tv_beauty_paystate = (TextView) convertView.findViewById(R.id.tv_beauty_paystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderBean shopWaitingReviewBean = shopWaitingReviewBeans.get(position);
		// With a null entry nothing is set, and the recycled or new row is returned unchanged.
		if(shopWaitingReviewBean != null) {
			holder.nwiv_imageview.loadBitmap(shopWaitingReviewBean.image,R.color.gray);
			holder.tv_name01.setText(shopWaitingReviewBean.content);
			holder.tv_time01.setText(shopWaitingReviewBean.driveTime);
			holder.tv_start.setText(shopWaitingReviewBean.address);
			// Only a service value of exactly "0" gets im_come_drive. Every other value, null
			// included, gets im_free_drive.
			if("0".equals(shopWaitingReviewBean.service)) {
				holder.tv_start_type.setImageResource(R.drawable.im_come_drive);
			}else {
				holder.tv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			
			// If suborderNum is null or empty, the row falls back to orderNum. Otherwise
			// suborderNum is shown instead of orderNum.
			if(StringUtil.isNullOrEmpty(shopWaitingReviewBean.suborderNum)) {
				holder.tv_num.setText(shopWaitingReviewBean.orderNum);
			} else {
				holder.tv_num.setText(shopWaitingReviewBean.suborderNum);
			}
			
			holder.tv_time03.setText(shopWaitingReviewBean.createTime);
			// The girlname section appears only when drivegirlId has text. The else branch hides
			// it because a reused row may still show it.
			if(!StringUtil.isNullOrEmpty(shopWaitingReviewBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(shopWaitingReviewBean.girlname);
				// The paystate codes "0", "1" and "2" map to unpaid, paid and expired. Other codes
				// leave the label's earlier text in place.
				if("0".equals(shopWaitingReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("未支付");
				} else if("1".equals(shopWaitingReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已支付");
				} else if("2".equals(shopWaitingReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已过时");
				}
			} else {
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views once, at inflation.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_imageview;
		TextView tv_name01;
		TextView tv_time01;
		TextView tv_start;
		ImageView tv_start_type;
		TextView tv_num;
		TextView tv_time03;
		RelativeLayout rl_beauty;
		TextView tv_beauty;
		TextView tv_beauty_paystate;
	}

}
