/*
 * Binds PriceParityDetailsBean objects to list rows showing a photo, name, shop, price, time
 * fields and content, and forwards taps on the photo or on iv_imageview to an
 * OnImageClickListener. The caller sets the bean list and the listener before the list view draws
 * rows. getView inflates a row only when none is passed in for reuse, keeps its child views in a
 * ViewHolder stored as the row's tag, then fills every field from the bean at that position. The
 * effective-time text is built from the layout's own text, saved at inflation, so reused rows
 * start from the same template.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class PriceParityDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held directly; after changing it, the caller calls
	 * notifyDataSetChanged.
	 */
	private List<PriceParityDetailsBean> priceParityDetailsBeans;
	/**
	 * Must be set before either clickable view is tapped, since onClick calls it with no null
	 * check.
	 */
	private OnImageClickListener listener;

	public OnImageClickListener getListener() {
		return listener;
	}

	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public interface OnImageClickListener {
		/**
		 * Receives the clicked view as v, which tells a photo tap apart from an iv_imageview tap.
		 */
		void setOnImageClickListener(PriceParityDetailsBean priceParityDetailsBean, int position, View v);
	}

	public PriceParityDetailsAdapter(Context context) {
		this.context = context;
	}

	public List<PriceParityDetailsBean> getPriceParityDetailsBeans() {
		return priceParityDetailsBeans;
	}

	public void setPriceParityDetailsBeans(List<PriceParityDetailsBean> priceParityDetailsBeans) {
		this.priceParityDetailsBeans = priceParityDetailsBeans;
	}

	@Override
	public int getCount() {
		// Reads the list's size directly, so the list must be set before the list view asks for
		// it.
		return priceParityDetailsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return priceParityDetailsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_price_parity_details, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.iv_four_shop = (ImageView) convertView.findViewById(R.id.iv_four_shop);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			holder.tv_effective_time = (TextView) convertView.findViewById(R.id.tv_effective_time);
			// Stores the layout's initial text in the tag before any binding, as the template
			// later binds replace into; reading getText on a reused row would give a previous
			// row's time instead.
			holder.tv_effective_time.setTag(holder.tv_effective_time.getText().toString());
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (priceParityDetailsBeans != null) {
			final PriceParityDetailsBean priceParityDetailsBean = priceParityDetailsBeans.get(position);
			holder.nwiv_image.loadBitmap(priceParityDetailsBean.photo, R.drawable.default_header_icon);
			holder.tv_user_name.setText(priceParityDetailsBean.name);
			// carValidate "0" hides the badge with INVISIBLE, which keeps its space, and "1" shows
			// it.
			if ("0".equals(priceParityDetailsBean.carValidate)) {
				holder.iv_four_shop.setVisibility(View.INVISIBLE);
			} else if ("1".equals(priceParityDetailsBean.carValidate)) {
				holder.iv_four_shop.setVisibility(View.VISIBLE);
			}
			holder.tv_address.setText(priceParityDetailsBean.shopName);
			// The literal "万" is appended to bareCar, so "12.5" shows as "12.5万".
			holder.tv_price.setText(priceParityDetailsBean.bareCar + "万");

			// An empty or null useTime clears the text. Otherwise the word "时间" in the layout's
			// original text, kept in the view's tag when the row is inflated, is replaced with useTime.
			if (priceParityDetailsBean.useTime == null || "".equals(priceParityDetailsBean.useTime)) {
				holder.tv_effective_time.setText("");
			} else {
				String userTime = ((String) holder.tv_effective_time.getTag()).trim().replaceAll("时间", priceParityDetailsBean.useTime);
				holder.tv_effective_time.setText(userTime);
			}
			holder.tv_content.setText(priceParityDetailsBean.content);
			holder.tv_time.setText(priceParityDetailsBean.createTime);
			// Both listeners are replaced on each bind and capture this bean and position, so a
			// reused row reports the item it now shows.
			holder.nwiv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.setOnImageClickListener(priceParityDetailsBean, position, v);
				}
			});

			holder.iv_imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.setOnImageClickListener(priceParityDetailsBean, position, v);
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when it is inflated.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_user_name;
		ImageView iv_four_shop;
		TextView tv_address;
		ImageView iv_imageview;
		TextView tv_effective_time;
		TextView tv_price;
		TextView tv_content;
		TextView tv_time;
	}
}
