/*
 * Lists same-city dealer quotes, one row per AskPriceBean, showing the quoter's photo, name, shop,
 * price, validity period, text and time. setData only stores the list reference and does not
 * notify the list, so the caller must refresh it afterwards. Rows are recycled through a Holder
 * kept in the view tag. Every row's photo is loaded through the single xUtils BitmapUtils created
 * with the adapter, with a fallback drawable for failed loads.
 */
package com.brameria.mmtestdrive.cartype.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.AskPriceBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 同城报价适配器
 * 
 */
public class TheCityPriceAdapter extends BaseAdapter {

	private Context context;
	private List<AskPriceBean> askPricelist;
	/**
	 * One BitmapUtils shared by all rows, created in the constructor from the same context.
	 */
	private BitmapUtils bm;

	public TheCityPriceAdapter(Context context) {
		this.context = context;
		bm = new BitmapUtils(context);
	}

	public void setData(List<AskPriceBean> askPricelist) {
		this.askPricelist = askPricelist;
	}

	class Holder {
		ImageView iv_head;
		TextView tv_username;
		ImageView fours_renzheng;
		TextView tv_dianmian;
		RelativeLayout rl_siliao;
		TextView tv_monye;
		TextView tv_youxiaoqi;
	
		TextView tv_context;
		TextView tv_time_date;
	}

	@Override
	public int getCount() {
		return askPricelist != null ? askPricelist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_context_thecityprice, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.fours_renzheng = (ImageView) convertView.findViewById(R.id.fours_renzheng);
			holder.tv_dianmian = (TextView) convertView.findViewById(R.id.tv_dianmian);
			holder.rl_siliao = (RelativeLayout) convertView.findViewById(R.id.rl_siliao);
			holder.tv_monye = (TextView) convertView.findViewById(R.id.tv_monye);
			holder.tv_youxiaoqi = (TextView) convertView.findViewById(R.id.tv_youxiaoqi);	
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.tv_time_date = (TextView) convertView.findViewById(R.id.tv_time_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (askPricelist != null) {
			// A new display config on each bind sets iv_head_item as the image shown when the
			// photo fails to load.
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.iv_head_item));
			bm.display(holder.iv_head, askPricelist.get(position).photo, displayConfig);

			holder.tv_username.setText(askPricelist.get(position).name);
			// 判断4s店是否存在
			if (askPricelist.get(position).carValidate == 1) {// 存在
				holder.fours_renzheng.setVisibility(View.VISIBLE);
				holder.tv_dianmian.setText(askPricelist.get(position).shopName);
			} else {
				holder.fours_renzheng.setVisibility(View.GONE);
				// Cleared explicitly because a recycled row may still hold an earlier quote's shop
				// name.
				holder.tv_dianmian.setText("");
			}
			// The price gets the 万 unit; for example, 20 becomes "20万".
			holder.tv_monye.setText(askPricelist.get(position).price + "万");
			holder.tv_youxiaoqi.setText(askPricelist.get(position).useTime);
			holder.tv_context.setText(askPricelist.get(position).content);
			holder.tv_time_date.setText(askPricelist.get(position).createTime);

		}
		return convertView;
	}

}
