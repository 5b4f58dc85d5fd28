/*
 * Result produced by TaskRewardParser. Beside the inherited code and msg, it holds the user's
 * point total, a sign string and three bean lists; toString prints only the added fields.
 */
package com.brameria.mmtestdrive.tasks.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.tasks.bean.ActivityTaskRewardListBean;
import com.brameria.mmtestdrive.tasks.bean.ShareBean;
import com.brameria.mmtestdrive.tasks.bean.TaskRewardListBean;

import java.util.List;

public class TaskRewardResponse extends BaseResponse {

	private static final long serialVersionUID = -5516909165857720486L;
	public String sign;
	/**
	 * Read with getIntValue, so it is 0 when the reply has no myIntegral.
	 */
	public int myIntegral;// 我的积分
	/**
	 * Each of the three lists is null when the reply lacks its array, so check before iterating.
	 */
	public List<ShareBean> shareBeans;
	public List<TaskRewardListBean> taskRewardListBeans;// 任务列表
	public List<ActivityTaskRewardListBean> activityTaskRewardListBeans;// 活动任务列表

	@Override
	public String toString() {
		return "TaskRewardResponse [sign=" + sign + ", myIntegral="
				+ myIntegral + ", shareBeans=" + shareBeans
				+ ", taskRewardListBeans=" + taskRewardListBeans
				+ ", activityTaskRewardListBeans=" + activityTaskRewardListBeans + "]";
	}

}
