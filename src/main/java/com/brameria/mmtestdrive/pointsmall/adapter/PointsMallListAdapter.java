/*
 * Binds PointsMallListInfo items to rows with an image, a name, a points value and an exchange
 * button, and passes a button tap, with its item and position, to the listener set through
 * setListern. PointsMallListActivity supplies both the list and the listener. The list must be set
 * before the adapter is attached, because getCount and getView read it directly, and row views are
 * reused through a holder stored in each view's tag.
 */
package com.brameria.mmtestdrive.pointsmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallListInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class PointsMallListAdapter extends BaseAdapter {

	private Context context;
	private List<PointsMallListInfo> pointsMallListInfos;
	private ViewHolder holder;
	private setOnClickButtonListern listern;

	public PointsMallListAdapter(Context context) {
		super();
		this.context = context;
	}

	public List<PointsMallListInfo> getPointsMallListInfos() {
		return pointsMallListInfos;
	}

	/**
	 * Stores the caller's list object itself, so items appended to that list show up after
	 * notifyDataSetChanged without another call here.
	 */
	public void setPointsMallListInfos(List<PointsMallListInfo> pointsMallListInfos) {
		this.pointsMallListInfos = pointsMallListInfos;
	}

	public setOnClickButtonListern getListern() {
		return listern;
	}

	public void setListern(setOnClickButtonListern listern) {
		this.listern = listern;
	}

	@Override
	public int getCount() {
		return pointsMallListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return pointsMallListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = View.inflate(context, R.layout.item_points_mall_list, null);
			holder.nwiv_image = (NetWorkImageView) contentView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) contentView.findViewById(R.id.tv_score);
			holder.btn_exchange = (Button) contentView.findViewById(R.id.btn_exchange);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final PointsMallListInfo pointsMallListInfo = pointsMallListInfos.get(position);
		if (pointsMallListInfo != null) {
			holder.nwiv_image.loadBitmap(pointsMallListInfo.image, R.color.gray);
			ViewGroup.LayoutParams lp = holder.nwiv_image.getLayoutParams();
			// Width is DensityUtil.getWidth/12*4 with integer division first, and height keeps
			// 16:9: 720 gives 240 by 135.
			lp.width = DensityUtil.getWidth(context) / 12 * 4;
			lp.height = lp.width * 9 / 16;

			holder.tv_name.setText(pointsMallListInfo.name);
			holder.tv_score.setText(pointsMallListInfo.integral);

			// The listener is set again on each bind, so a recycled row reports its current item
			// and position. listern is checked at tap time, so a tap made before setListern does
			// nothing.
			holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (listern != null) {
						listern.setOnClickButtonListern(pointsMallListInfo, position);
					}
				}
			});
		}

		return contentView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_score;
		Button btn_exchange;
	}

	public interface setOnClickButtonListern {
		public void setOnClickButtonListern(PointsMallListInfo pointsMallListInfo, int position);
	}
}
