/*
 * Shows the user's coupons as rows with an image, a name, and a status label whose text and color
 * come from the coupon's state code. It has no click callback. setMyCouponsInfos must be called
 * before the adapter is shown, because getCount and getView read the list directly, and row views
 * are reused through a holder kept in each view's tag.
 */
package com.brameria.mmtestdrive.pointsmall.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.pointsmall.bean.MyCouponsInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class MyMallAdapter extends BaseAdapter {

	private Context context;
	private List<MyCouponsInfo> myCouponsInfos;
	private ViewHolder holder;

	public MyMallAdapter(Context context) {
		super();
		this.context = context;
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
		holder = new ViewHolder();
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_mymall, null);
			holder.nwiv_coupons = (NetWorkImageView) contentView.findViewById(R.id.nwiv_coupons);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.tv_use = (TextView) contentView.findViewById(R.id.tv_use);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		MyCouponsInfo myCouponsInfo = myCouponsInfos.get(position);

		if (myCouponsInfo != null) {
			holder.nwiv_coupons.loadBitmap(myCouponsInfo.image, R.color.gray);
			ViewGroup.LayoutParams lp = holder.nwiv_coupons.getLayoutParams();
			// Integer division comes first, so the width is a third of DensityUtil.getWidth
			// rounded down to a multiple of 4: 1080 gives 90*4 = 360 wide and 360*9/16 = 202 high.
			lp.width = DensityUtil.getWidth(context) / 12 * 4;
			lp.height = lp.width * 9 / 16;
			holder.tv_name.setText(myCouponsInfo.name);

			// Orange marks the one valid state and gray the two invalid ones.
			ColorStateList orange = context.getResources().getColorStateList(R.color.mm_orange);
			// The state is compared as a string with the literal first, so a null state matches no
			// branch. Any value other than "0", "1" or "2" changes neither the label's text nor
			// its color.
			ColorStateList color = context.getResources().getColorStateList(R.color.gray);

			// a、0-未使用（有效）
			// b、1-已过期（无效）
			// c、2-已使用（无效）

			if ("0".equals(myCouponsInfo.state)) {
				holder.tv_use.setText("未使用");
				holder.tv_use.setTextColor(orange);
			} else if ("1".equals(myCouponsInfo.state)) {
				holder.tv_use.setText("已过期");
				holder.tv_use.setTextColor(color);
			} else if ("2".equals(myCouponsInfo.state)) {
				holder.tv_use.setText("已使用");
				holder.tv_use.setTextColor(color);
			}
		}
		return contentView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_coupons;
		TextView tv_name;
		TextView tv_use;
	}
}
