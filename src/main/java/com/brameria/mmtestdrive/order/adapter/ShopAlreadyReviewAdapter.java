/*
 * Fills rows of the item_shop_order layout from reviewed shop orders. Each row shows a picture,
 * content, drive time, address, a service icon, an order number, creation time and an optional
 * rl_beauty panel with a name and payment state. The caller supplies the list through the setter,
 * and a null list counts as empty. Views are looked up once per inflated row and kept in the row's
 * tag for reuse.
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

public class ShopAlreadyReviewAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context context;
	private List<ShopOrderBean> shopAlreadyReviewBeans;

	public ShopAlreadyReviewAdapter(Context context) {
		this.context = context;
	}

	public List<ShopOrderBean> getShopAlreadyReviewBeans() {
		return shopAlreadyReviewBeans;
	}

	public void setShopAlreadyReviewBeans(
			List<ShopOrderBean> shopAlreadyReviewBeans) {
		this.shopAlreadyReviewBeans = shopAlreadyReviewBeans;
	}

	@Override
	public int getCount() {
		return shopAlreadyReviewBeans != null ? shopAlreadyReviewBeans.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions from 0 up to but not including getCount().
		return shopAlreadyReviewBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_order, null);
			holder = new ViewHolder();
			holder.nwiv_imageview = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_imageview);
			holder.tv_name01 = (TextView) convertView
					.findViewById(R.id.tv_name01);
			holder.tv_time01 = (TextView) convertView
					.findViewById(R.id.tv_time01);
			holder.tv_start = (TextView) convertView
					.findViewById(R.id.tv_start);
			holder.tv_start_type = (ImageView) convertView
					.findViewById(R.id.tv_start_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time03 = (TextView) convertView
					.findViewById(R.id.tv_time03);
			holder.rl_beauty = (RelativeLayout) convertView
					.findViewById(R.id.rl_beauty);
			holder.tv_beauty = (TextView) convertView
					.findViewById(R.id.tv_beauty);
			holder.tv_beauty_paystate = (TextView) convertView
					.findViewById(R.id.tv_beauty_paystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderBean shopAlreadyReviewBean = shopAlreadyReviewBeans
				.get(position);
		// A null entry skips binding entirely, so the recycled row keeps its old contents.
		if (shopAlreadyReviewBean != null) {
			holder.nwiv_imageview.loadBitmap(shopAlreadyReviewBean.image,
					R.color.gray);
			holder.tv_name01.setText(shopAlreadyReviewBean.content);
			holder.tv_time01.setText(shopAlreadyReviewBean.driveTime);
			holder.tv_start.setText(shopAlreadyReviewBean.address);
			// A service of "0" picks the im_come_drive icon; every other value, null included,
			// picks im_free_drive.
			if ("0".equals(shopAlreadyReviewBean.service)) {
				holder.tv_start_type.setImageResource(R.drawable.im_come_drive);
			} else {
				holder.tv_start_type.setImageResource(R.drawable.im_free_drive);
			}
			// The sub-order number is shown when present; when it is null or empty, the main order
			// number is shown instead.
			if (StringUtil.isNullOrEmpty(shopAlreadyReviewBean.suborderNum)) {
				holder.tv_num.setText(shopAlreadyReviewBean.orderNum);
			} else {
				holder.tv_num.setText(shopAlreadyReviewBean.suborderNum);
			}
			holder.tv_time03.setText(shopAlreadyReviewBean.createTime);
			// The rl_beauty panel appears only when drivegirlId is non-empty. Otherwise it is
			// hidden, so a recycled row does not carry over the previous order's panel.
			if (!StringUtil.isNullOrEmpty(shopAlreadyReviewBean.drivegirlId)) {
				holder.rl_beauty.setVisibility(View.VISIBLE);
				holder.tv_beauty.setText(shopAlreadyReviewBean.girlname);
				// paystate 0 reads unpaid, 1 paid and 2 expired. Any other value leaves whatever
				// text the row last showed.
				if ("0".equals(shopAlreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("未支付");
				} else if ("1".equals(shopAlreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已支付");
				} else if ("2".equals(shopAlreadyReviewBean.paystate)) {
					holder.tv_beauty_paystate.setText("已过时");
				}
			} else {
				holder.rl_beauty.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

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
