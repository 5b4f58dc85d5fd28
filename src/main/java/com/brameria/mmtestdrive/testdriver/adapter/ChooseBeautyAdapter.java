/*
 * Binds ChooseBeautyBean records to list rows showing a photo, a name, a fee, age, height, weight,
 * driving years, hobbies, a brief and a radio button. Rows are reused through a ViewHolder kept in
 * the view's tag. Single selection is held as one index: setSelectedIndex stores it and redraws,
 * and getView checks only the row at that index. A radio button click does not change the index
 * itself. It passes the position and bean to the listener set with setListener, which can then
 * call setSelectedIndex.
 */
package com.brameria.mmtestdrive.testdriver.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 选择美女适配器
 */
public class ChooseBeautyAdapter extends BaseAdapter {

	private Context context;
	private List<ChooseBeautyBean> chooseBeautyBeans;
	private ViewHolder holder;
	/**
	 * -1 means no row is selected, since no position ever equals it.
	 */
	private int selectedIndex = -1;

	public ChooseBeautyAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must call it after changing the list.
	 */
	public void setChooseBeautyBeans(List<ChooseBeautyBean> chooseBeautyBeans) {
		this.chooseBeautyBeans = chooseBeautyBeans;
	}

	public void setListener(SetRbtnOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return chooseBeautyBeans == null ? 0 : chooseBeautyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return chooseBeautyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any value outside 0 to getCount()-1, such as -1, leaves every radio button unchecked.
	 */
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_choose_beauty, null);
			holder = new ViewHolder();
			holder.nwiv_imageview = (NetWorkImageView) convertView.findViewById(R.id.nwiv_imageview);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			// The layout's original cost colors are saved once per inflated row, so a recycled row
			// can get them back after being grayed.
			holder.costTextColors = holder.tv_cost.getTextColors();
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_height = (TextView) convertView.findViewById(R.id.tv_height);
			holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			holder.tv_driving = (TextView) convertView.findViewById(R.id.tv_driving);
			holder.tv_hobbies = (TextView) convertView.findViewById(R.id.tv_hobbies);
			holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			holder.radiobutton = (RadioButton) convertView.findViewById(R.id.radiobutton);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Width is derived from the layout height at a 5:7 ratio using integer division; a height
		// of 300 gives 1500/7 = 214. The params object is changed in place before the row is laid
		// out.
		ViewGroup.LayoutParams params01 = holder.nwiv_imageview.getLayoutParams();
		int h = params01.height;
		int w = h * 5 / 7;
		params01.width = w;

		// getView only runs for positions below getCount, which is 0 while the list is null, so
		// the list is set whenever this line is reached.
		final ChooseBeautyBean chooseBeautyBean = chooseBeautyBeans.get(position);
		if (chooseBeautyBean != null) {
			holder.nwiv_imageview.loadBitmap(chooseBeautyBean.photo, R.drawable.default_empty);// 图片

			holder.tv_name.setText(chooseBeautyBean.name);
			// An empty fee shows a fixed text in gray. Otherwise the amount is shown with a unit
			// suffix.
			if (StringUtil.isNullOrEmpty(chooseBeautyBean.serviceMoney)) {
				holder.tv_cost.setText("未知");
				holder.tv_cost.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				holder.tv_cost.setText(chooseBeautyBean.serviceMoney + "元");
				// A recycled view may still have the gray of an unknown price.
				holder.tv_cost.setTextColor(holder.costTextColors);
			}

			// Age, height, weight and driving years follow the same rule: an empty value shows the
			// same fixed text, otherwise the value plus its unit, so a height of "165" shows
			// 165cm.
			if (StringUtil.isNullOrEmpty(chooseBeautyBean.age)) {
				holder.tv_age.setText("未知");
			} else {
				holder.tv_age.setText(chooseBeautyBean.age + "岁");
			}

			if (StringUtil.isNullOrEmpty(chooseBeautyBean.height)) {
				holder.tv_height.setText("未知");
			} else {
				holder.tv_height.setText(chooseBeautyBean.height + "cm");
			}

			if (StringUtil.isNullOrEmpty(chooseBeautyBean.weight)) {
				holder.tv_weight.setText("未知");
			} else {
				holder.tv_weight.setText(chooseBeautyBean.weight + "kg");
			}

			if (StringUtil.isNullOrEmpty(chooseBeautyBean.driveAge)) {
				holder.tv_driving.setText("未知");
			} else {
				holder.tv_driving.setText(chooseBeautyBean.driveAge + "年");
			}

			holder.tv_hobbies.setText(chooseBeautyBean.hobby);
			holder.tv_brief.setText("简介:" + chooseBeautyBean.brief);
		}
		// The checked state is set on every bind, so a recycled row never keeps the check of the
		// row it showed before.
		if (selectedIndex == position) {
			holder.radiobutton.setChecked(true);
		} else {
			holder.radiobutton.setChecked(false);
		}
		// The listener captures this row's position and bean and hands both to the callback
		// unchanged.
		holder.radiobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setRbtnOnClickListener(position, chooseBeautyBean);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_imageview;
		LinearLayout ll_container; // 容器
		TextView tv_name;// 名字
		TextView tv_cost;// 金额
		ColorStateList costTextColors;
		TextView tv_age;// 年龄
		TextView tv_height;// 身高
		TextView tv_weight;// 体重
		TextView tv_driving;// 驾龄
		TextView tv_hobbies;// 爱好
		TextView tv_brief;// 简介
		RadioButton radiobutton;// 选择
	}

	public interface SetRbtnOnClickListener {
		public void setRbtnOnClickListener(int position, ChooseBeautyBean chooseBeautyBean);
	}

	private SetRbtnOnClickListener listener;
}
