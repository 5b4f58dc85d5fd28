/*
 * Serializable bean for one activity task reward, holding a title, an id, a flag and an int point
 * count; toString leaves out the id.
 */
package com.brameria.mmtestdrive.tasks.bean;

import java.io.Serializable;

public class ActivityTaskRewardListBean implements Serializable {

	private static final long serialVersionUID = -2432266807334075823L;
	public String title;
	public String id;// 活动任务id
	public boolean flag;
	public int integral;// 积分

	@Override
	public String toString() {
		return "ActivityTaskRewardListBean [title=" + title + ", flag=" + flag + ", integral=" + integral + "]";
	}

}
