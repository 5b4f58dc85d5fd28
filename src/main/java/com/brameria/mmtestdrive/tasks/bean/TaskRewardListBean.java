/*
 * Serializable bean for one count-based task reward. Unlike the activity bean, num and integral
 * are strings and type is a string code.
 */
package com.brameria.mmtestdrive.tasks.bean;

import java.io.Serializable;

public class TaskRewardListBean implements Serializable {

	private static final long serialVersionUID = -6500976457050772793L;
	public String id;
	public String createTime;// 创建时间
	public String num;// 次数
	public boolean flag;// 标志
	/**
	 * TaskRewardAdapter compares this as a string, so "0", "1" and "2" must arrive exactly in that
	 * form.
	 */
	public String type;// 类型 0:试驾 1:试驾评价 2:活动
	public String integral;//积分

	@Override
	public String toString() {
		return "TaskRewardListBean [id=" + id + ", createTime=" + createTime
				+ ", num=" + num + ", flag=" + flag + ", type=" + type
				+ ", integral=" + integral + "]";
	}

}
