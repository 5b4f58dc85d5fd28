/*
 * Binds HotGoodesInfo items to rows that show an image, a name, a points value and an exchange
 * button, reusing row views through a ViewHolder stored in each view's tag. setHotGoodesInfos must
 * be called before the adapter is shown, because getCount and getView read the list directly. A
 * tap on a row's button is passed, with the item and its position, to the listener set through
 * setListern.
 */
package com.brameria.mmtestdrive.pointsmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.pointsmall.bean.HotGoodesInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class HotGoodesAdapter extends BaseAdapter {
	private Context context;
	private List<HotGoodesInfo> hotGoodesInfos;
	private ViewHolder holder;
	private SetOnClickButtonListern listern;

	public HotGoodesAdapter(Context context) {
		super();
		this.context = context;
	}

	public SetOnClickButtonListern getListern() {
		return listern;
	}

	public void setListern(SetOnClickButtonListern listern) {
		this.listern = listern;
	}

	public List<HotGoodesInfo> getHotGoodesInfos() {
		return hotGoodesInfos;
	}

	public void setHotGoodesInfos(List<HotGoodesInfo> hotGoodesInfos) {
		this.hotGoodesInfos = hotGoodesInfos;
	}

	@Override
	public int getCount() {
		return hotGoodesInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hotGoodesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A view is inflated and its children looked up only when no recycled view is offered;
		// otherwise the holder saved in the tag is reused.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = View.inflate(context, R.layout.item_hot_goodes, null);
			holder.nwiv_image = (NetWorkImageView) contentView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) contentView.findViewById(R.id.tv_score);
			holder.btn_exchange = (Button) contentView.findViewById(R.id.btn_exchange);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final HotGoodesInfo hotGoodesInfo = hotGoodesInfos.get(position);
		if (hotGoodesInfo != null) {
			holder.nwiv_image.loadBitmap(hotGoodesInfo.image, R.color.gray);
			ViewGroup.LayoutParams lp = holder.nwiv_image.getLayoutParams();
			// Width is a third of the value from DensityUtil.getWidth, with integer division done
			// first: 1000 gives 1000/12 = 83, times 4 = 332, and height 332*9/16 = 186, roughly
			// 16:9. The existing LayoutParams object is changed in place.
			lp.width = DensityUtil.getWidth(context) / 12 * 4;
			lp.height = lp.width * 9 / 16;

			holder.tv_name.setText(hotGoodesInfo.name);
			holder.tv_score.setText(hotGoodesInfo.integral);
			// A new click listener is set on every bind, so a recycled button reports the item and
			// position of the row it now shows. The listener field is read at tap time, so a
			// listener set later still takes effect.
			holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (listern != null) {
						listern.setOnClickButtonListern(hotGoodesInfo, position);
					}
				}
			});
		}

		return contentView;
	}

	public interface SetOnClickButtonListern {
		public void setOnClickButtonListern(HotGoodesInfo hotGoodesInfo, int position);
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_score;
		Button btn_exchange;
	}

}
