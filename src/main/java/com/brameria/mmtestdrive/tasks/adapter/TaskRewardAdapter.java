/*
 * List adapter that draws two kinds of reward rows, TaskRewardListBean and
 * ActivityTaskRewardListBean, from one untyped list set through setLists. getView reuses row views
 * through a ViewHolder stored in each view's tag. It picks the title by the item's class and, for
 * task rows, by their type code, then wires the claim button to hand that row's bean to the
 * optional listener. setLists does not notify the view, so callers must trigger a redraw
 * themselves.
 */
package com.brameria.mmtestdrive.tasks.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.tasks.bean.ActivityTaskRewardListBean;
import com.brameria.mmtestdrive.tasks.bean.TaskRewardListBean;

import java.io.Serializable;
import java.util.List;

public class TaskRewardAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A single field reassigned on each getView call; it only points at the row currently being
	 * bound.
	 */
	private ViewHolder holder;

	class ViewHolder {
		TextView tv_title;// 标题
		TextView tv_score;// 领取
		TextView tv_integral;
	}

	private SetTVOnClickListener<Serializable> listener;
	/**
	 * A wildcard list lets both bean types share one adapter. An entry of any other type keeps
	 * whatever text and click handler its recycled row already had.
	 */
	private List<?> lists;

	public SetTVOnClickListener<Serializable> getListener() {
		return listener;
	}

	public void setListener(SetTVOnClickListener<Serializable> listener) {
		this.listener = listener;
	}

	public List<?> getLists() {
		return lists;
	}

	public void setLists(List<?> lists) {
		this.lists = lists;
	}

	public TaskRewardAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null check here, so call it only when the list is set and
		// the position is in range.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row: inflate it and cache its views in a holder stored as
		// the tag. Otherwise reuse the cached holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_task_reward, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (lists.get(position) instanceof TaskRewardListBean) {
			final TaskRewardListBean taskRewardListBean = (TaskRewardListBean) lists.get(position);
			// The type code picks the title: 0 test drives, 1 test-drive reviews, 2 published
			// activities. For example, type "1" with num "3" gives 完成3次试驾评价. Any other code leaves
			// the recycled title unchanged.
			if ("0".equals(taskRewardListBean.type)) {
				holder.tv_title.setText("完成" + taskRewardListBean.num + "次试驾");
			} else if ("1".equals(taskRewardListBean.type)) {
				holder.tv_title.setText("完成" + taskRewardListBean.num + "次试驾评价");
			} else if ("2".equals(taskRewardListBean.type)) {
				holder.tv_title.setText("成功发布" + taskRewardListBean.num + "次活动");
			}
			holder.tv_integral.setText(taskRewardListBean.integral + "积分");
			holder.tv_score.setText("领  取");
			// A new listener is set on every bind, so a recycled button reports the bean of its
			// current row.
			holder.tv_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.setTVOnClickListener(taskRewardListBean);
					}
				}
			});
		} else if (lists.get(position) instanceof ActivityTaskRewardListBean) {
			final ActivityTaskRewardListBean activityTaskRewardListBean = (ActivityTaskRewardListBean) lists
					.get(position);

			// Activity rows show their own title. integral is an int here, so 20 becomes 20积分.
			holder.tv_title.setText(activityTaskRewardListBean.title);
			holder.tv_integral.setText(activityTaskRewardListBean.integral + "积分");
			holder.tv_score.setText("领  取");
			holder.tv_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.setTVOnClickListener(activityTaskRewardListBean);
					}
				}
			});

		}

		return convertView;
	}

	public interface SetTVOnClickListener<T> {
		void setTVOnClickListener(T t);
	}

}
