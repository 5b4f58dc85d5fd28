/*
 * Supplies the rows of a list widget from a list of GroupTestDriveListBean that is handed in
 * through the setter. Each row shows the bean's image, its title and a status badge whose colour
 * and text depend on the bean's state string. A row view is inflated only once; its child views
 * are kept in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Until a
 * list is set, getCount reports zero and no rows are requested.
 */
package com.brameria.mmtestdrive.grouptestdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 团购试驾列表（首页）适配器
 *
 */
public class GroupTestDriveListAdapter extends BaseAdapter {
	private Context context;
	private List<GroupTestDriveListBean> groupTestDriveListBeans;
	/**
	 * Refers to the holder of the row being bound and is reassigned on every getView call, so it
	 * is meaningful only inside that call.
	 */
	private ViewHolder holder;

	public GroupTestDriveListAdapter(Context context) {
		this.context = context;
	}

	public List<GroupTestDriveListBean> getGroupTestDriveListBeans() {
		return groupTestDriveListBeans;
	}

	/**
	 * Keeps the reference as given and does not refresh anything itself; rows change only after
	 * the hosting list is told, for example through notifyDataSetChanged.
	 */
	public void setGroupTestDriveListBeans(List<GroupTestDriveListBean> groupTestDriveListBeans) {
		this.groupTestDriveListBeans = groupTestDriveListBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows before data arrives.
		return groupTestDriveListBeans != null ? groupTestDriveListBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return groupTestDriveListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so an id follows the slot, not the bean, when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched for its children; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_test_drive, null);
			holder = new ViewHolder();
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
			holder.tv_auction = (TextView) convertView.findViewById(R.id.tv_auction);
			holder.rl_special_car_foot = (RelativeLayout) convertView.findViewById(R.id.rl_special_car_foot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupTestDriveListBean groupTestDriveListBean = groupTestDriveListBeans.get(position);
		// A null entry skips the binding, so a recycled row keeps whatever it showed before.
		if (groupTestDriveListBean != null) {
			int alpha = context.getResources().getInteger(R.integer.alpha);
			holder.rl_special_car_foot.getBackground().setAlpha(alpha);
			holder.nwiv_image.loadBitmap(groupTestDriveListBean.image, R.color.gray);
			// Keeps the image at 16:9 of the width from DensityUtil.getWidth, with the integer
			// division first: a width of 1080 gives 1080/16 = 67, then 67*9 = 603.
			holder.nwiv_image.getLayoutParams().height = DensityUtil.getWidth(context) / 16 * 9;
			holder.car_name.setText(groupTestDriveListBean.title);
			// A state of "0" shows the formatted test drive time on orange, and "1" shows the
			// ended label on gray. Any other value, null included, shows the in-progress label on
			// red.
			if ("0".equals(groupTestDriveListBean.state)) {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_orange);
				holder.tv_auction.setText(DateUtil.formatDate(groupTestDriveListBean.testdriveTime));
			} else if ("1".equals(groupTestDriveListBean.state)) {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_gray);
				holder.tv_auction.setText("已结束");
			} else {
				holder.tv_auction.setBackgroundResource(R.drawable.shape_btn_red);
				holder.tv_auction.setText("火热进行中");
			}
		}

		ViewGroup.LayoutParams params = holder.tv_auction.getLayoutParams();
		// The badge is four ninths of the width: a width of 1080 gives 1080/9 = 120, then 120*4 =
		// 480. This runs even when the bean is null.
		params.width = DensityUtil.getWidth(context) / 9 * 4;
		holder.tv_auction.setLayoutParams(params);
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView car_name;
		TextView tv_auction;
		RelativeLayout rl_special_car_foot;
	}

}
