/*
 * Binds QuotationListBean objects to list rows and sends taps to an optional OnImageClickListener
 * together with a state string. One adapter-wide state, set with setState, applies to every row:
 * "0" and "1" each choose the wording of the time line and the icon and action of iv_imageview.
 * getView inflates a row only when none is offered for reuse, caches its children and the time
 * line's layout text in a ViewHolder held in the row's tag, and rebinds each field from the bean
 * at that position. Taps on the user's photo report the string "chat" in place of the state.
 */
package com.brameria.mmtestdrive.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class QuotationListAdapter extends BaseAdapter {
	/**
	 * Shared by all rows; rows already drawn only change after the caller calls
	 * notifyDataSetChanged following setState.
	 */
	private String state;
	private Context context;
	private List<QuotationListBean> quotationListBeans;
	/**
	 * Optional; each click handler checks it for null before calling it.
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
		 * state is the adapter's "0" or "1" for taps on iv_imageview and "chat" for taps on the
		 * user's photo.
		 */
		void onImageClickListener(QuotationListBean quotationListBean, int position, String state);
	}

	public QuotationListAdapter(Context context) {
		this.context = context;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<QuotationListBean> getQuotationListBeans() {
		return quotationListBeans;
	}

	/**
	 * Keeps the caller's list itself; the caller calls notifyDataSetChanged after setting or
	 * editing it.
	 */
	public void setQuotationListBeans(List<QuotationListBean> quotationListBeans) {
		this.quotationListBeans = quotationListBeans;
	}

	@Override
	public int getCount() {
		// The list must be set before the list view asks for the count, because its size is read
		// directly.
		return quotationListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return quotationListBeans.get(position);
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
			convertView = View.inflate(context, R.layout.item_quotation_list, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.iv_idvalidate = (ImageView) convertView.findViewById(R.id.iv_idvalidate);
			holder.iv_drivevalidate = (ImageView) convertView.findViewById(R.id.iv_drivevalidate);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_quotation_time = (TextView) convertView.findViewById(R.id.tv_quotation_time);
			// Saved before any binding so it stays the layout's template; a reused row's getText
			// would hold a previous bean's time.
			holder.quotationTimeText = holder.tv_quotation_time.getText().toString();
			holder.nwiv_image01 = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image01);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_car_model = (TextView) convertView.findViewById(R.id.tv_car_model);
			holder.tv_car_content = (TextView) convertView.findViewById(R.id.tv_car_content);
			holder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (quotationListBeans != null) {
			final QuotationListBean quotationListBean = quotationListBeans.get(position);
			holder.nwiv_image.loadBitmap(quotationListBean.photo, R.drawable.default_header_icon);
			holder.tv_user_name.setText(quotationListBean.name);
			// IDValidate and driveValidate each hide their badge with INVISIBLE on "0" and show it
			// on "1".
			if ("0".equals(quotationListBean.IDValidate)) {
				holder.iv_idvalidate.setVisibility(View.INVISIBLE);
			} else if ("1".equals(quotationListBean.IDValidate)) {
				holder.iv_idvalidate.setVisibility(View.VISIBLE);
			}
			if ("0".equals(quotationListBean.driveValidate)) {
				holder.iv_drivevalidate.setVisibility(View.INVISIBLE);
			} else if ("1".equals(quotationListBean.driveValidate)) {
				holder.iv_drivevalidate.setVisibility(View.VISIBLE);
			}
			// Sex code "0" picks the man icon and "1" the female icon.
			if ("0".equals(quotationListBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.man);
			} else if ("1".equals(quotationListBean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}
			// "时间" in the layout text is replaced with the time plus a suffix, for example
			// "2015-06-01询价". The layout text kept at inflation is the template, so a recycled
			// row shows its own time. With a state other than "0" or "1" the text is left as
			// it is.
			if ("0".equals(state)) {
				holder.tv_quotation_time.setText(holder.quotationTimeText.replaceAll("时间", quotationListBean.priceTime + "询价"));
			} else if ("1".equals(state)) {
				holder.tv_quotation_time.setText(holder.quotationTimeText.replaceAll("时间", quotationListBean.createTime + "报价"));
			}

			holder.nwiv_image01.loadBitmap(quotationListBean.image, R.color.gray);
			holder.tv_car_name.setText(quotationListBean.carModel);
			holder.tv_car_model.setText(quotationListBean.carcontent);
			// With no otherDemand, both the content text and its separator line are removed with
			// GONE so the row closes up; otherwise both come back and the text is filled.
			if (StringUtil.isNullOrEmpty(quotationListBean.otherDemand)) {
				holder.tv_car_content.setVisibility(View.GONE);
				holder.tv_line.setVisibility(View.GONE);
			} else {
				holder.tv_car_content.setVisibility(View.VISIBLE);
				holder.tv_line.setVisibility(View.VISIBLE);
				holder.tv_car_content.setText(quotationListBean.otherDemand);
			}
			// State "0" shows the quotation_quoted_price icon and "1" the quotation_look icon, and
			// each installs a handler that replaces the one from the row's previous bind.
			if ("0".equals(state)) {
				holder.iv_imageview.setImageResource(R.drawable.quotation_quoted_price);
				holder.iv_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							// Reads the adapter's state when tapped, not when bound, so a setState
							// call in between changes what is reported.
							listener.onImageClickListener(quotationListBean, position, QuotationListAdapter.this.state);
						}
					}
				});
			} else if ("1".equals(state)) {
				holder.iv_imageview.setImageResource(R.drawable.quotation_look);
				holder.iv_imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onImageClickListener(quotationListBean, position, QuotationListAdapter.this.state);
						}
					}
				});
			}

			// The photo tap reports "chat" whatever the adapter's state is.
			holder.nwiv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClickListener(quotationListBean, position, "chat");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Row children plus quotationTimeText, the time line's layout text taken at inflation.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_user_name;
		ImageView iv_idvalidate;
		ImageView iv_drivevalidate;
		ImageView iv_sex;
		TextView tv_quotation_time;
		String quotationTimeText;
		NetWorkImageView nwiv_image01;
		TextView tv_car_name;
		TextView tv_car_model;
		TextView tv_car_content;
		ImageView iv_imageview;
		TextView tv_line;
	}
}
