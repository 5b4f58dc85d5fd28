/*
 * Binds MyCouponsInfo items to rows with an image, a name and a "use" text, and passes a tap on
 * that text, with its coupon, to the listener set through setListern. setMyCouponsInfos must be
 * called before the adapter is shown, because getCount and getView read the list directly.
 */
package com.brameria.mmtestdrive.pointsmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.pointsmall.bean.MyCouponsInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {

	private Context context;
	private List<MyCouponsInfo> myCouponsInfos;
	private ViewHolder holder;
	private SetOnClickListern listern;

	public MyCouponsAdapter(Context context) {
		super();
		this.context = context;
	}

	public SetOnClickListern getListern() {
		return listern;
	}

	public void setListern(SetOnClickListern listern) {
		this.listern = listern;
	}

	public List<MyCouponsInfo> getMyCouponsInfos() {
		return myCouponsInfos;
	}

	public void setMyCouponsInfos(List<MyCouponsInfo> myCouponsInfos) {
		this.myCouponsInfos = myCouponsInfos;
	}

	@Override
	public int getCount() {
		return myCouponsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return myCouponsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A fresh holder is filled only when a view is inflated; for a recycled view it is
		// replaced by the holder kept in the view's tag.
		holder = new ViewHolder();
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_mycoupons, null);
			holder.nwiv_coupons = (NetWorkImageView) contentView.findViewById(R.id.nwiv_coupons);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.tv_use = (TextView) contentView.findViewById(R.id.tv_use);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final MyCouponsInfo myCouponsInfo = myCouponsInfos.get(position);

		if (myCouponsInfo != null) {
			holder.nwiv_coupons.loadBitmap(myCouponsInfo.image, R.color.gray);
			ViewGroup.LayoutParams lp = holder.nwiv_coupons.getLayoutParams();
			// Same sizing as the other mall adapters: a width value of 720 gives 720/12*4 = 240
			// wide and 240*9/16 = 135 high.
			lp.width = DensityUtil.getWidth(context) / 12 * 4;
			lp.height = lp.width * 9 / 16;
			holder.tv_name.setText(myCouponsInfo.name);
			// Rebinding replaces the listener, so a recycled row's tap reports the coupon it now
			// shows. If no listener is set at tap time, the tap does nothing.
			holder.tv_use.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (listern != null) {
						listern.setOnClickListern(myCouponsInfo);
					}
				}
			});
		}
		return contentView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_coupons;
		TextView tv_name;
		TextView tv_use;
	}

	public interface SetOnClickListern {
		public void setOnClickListern(MyCouponsInfo myCouponsInfo);
	}

}
