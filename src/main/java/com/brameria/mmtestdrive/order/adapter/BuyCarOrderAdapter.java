/*
 * Turns a list of car-purchase orders into rows showing a network-loaded picture, car name,
 * payment state, title, order number and creation time. The list must be set before the adapter is
 * queried, because getCount reads its size directly.
 */
package com.brameria.mmtestdrive.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class BuyCarOrderAdapter extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private List<BuyCarOrderBean> buyCarOrderBeans;

	public BuyCarOrderAdapter(Context context) {
		this.context = context;
	}

	public List<BuyCarOrderBean> getBuyCarOrderBeans() {
		return buyCarOrderBeans;
	}

	public void setBuyCarOrderBeans(List<BuyCarOrderBean> buyCarOrderBeans) {
		this.buyCarOrderBeans = buyCarOrderBeans;
	}

	@Override
	public int getCount() {
		return buyCarOrderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return buyCarOrderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ids are plain positions, so an id follows the slot and not the order in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call. When a row is recycled, that holder is replaced by
		// the one stored in the row's tag, so only a newly inflated row keeps it.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_buy_car_order,
					null);
			holder.nwiv_image = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_image);
			holder.tv_car_name = (TextView) convertView
					.findViewById(R.id.tv_car_name);
			holder.tv_whether_to_pay = (TextView) convertView
					.findViewById(R.id.tv_whether_to_pay);
			holder.tv_car_type = (TextView) convertView
					.findViewById(R.id.tv_car_type);
			holder.tv_order_num = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyCarOrderBean buyCarOrderBean = buyCarOrderBeans.get(position);
		// A null entry leaves the row's views exactly as they were.
		if (buyCarOrderBean != null) {
			holder.nwiv_image.loadBitmap(buyCarOrderBean.image, R.color.gray);
			holder.tv_car_name.setText(buyCarOrderBean.name);
			// state maps to a label and color: 0 is unpaid in orange, 1 paid in gray, 2 refund in
			// progress in red, 3 refunded in gray. Any other value sets neither, so a recycled row
			// keeps the label and color of the order it last showed.
			if ("0".equals(buyCarOrderBean.state)) {
				holder.tv_whether_to_pay.setText("未支付");
				holder.tv_whether_to_pay.setTextColor(context.getResources().getColor(R.color.mm_orange));
			} else if ("1".equals(buyCarOrderBean.state)) {
				holder.tv_whether_to_pay.setText("已支付");
				holder.tv_whether_to_pay.setTextColor(context.getResources().getColor(R.color.gray));
			} else if ("2".equals(buyCarOrderBean.state)) {
				holder.tv_whether_to_pay.setText("退款处理中");
				holder.tv_whether_to_pay.setTextColor(context.getResources().getColor(R.color.red));
			} else if ("3".equals(buyCarOrderBean.state)) {
				holder.tv_whether_to_pay.setText("已退款");
				holder.tv_whether_to_pay.setTextColor(context.getResources().getColor(R.color.gray));
			}
			holder.tv_car_type.setText(buyCarOrderBean.title);
			holder.tv_order_num.setText(buyCarOrderBean.orderNum);
			holder.tv_time.setText(buyCarOrderBean.createTime);
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_car_name;
		TextView tv_whether_to_pay;
		TextView tv_car_type;
		TextView tv_order_num;
		TextView tv_time;
	}
}
