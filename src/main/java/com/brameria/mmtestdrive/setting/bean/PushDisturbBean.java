/*
 * Do-not-disturb period for push: a string flag, "0" disabled or "1" enabled, and start and end
 * times as strings; toString prints all three.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

/**
 * 抢试驾设置 --- 免打扰时段设置，接口
 * 
 */
public class PushDisturbBean implements Serializable{

	private static final long serialVersionUID = 5695394623989941423L;
	
	public String isDisturb;//是否免打扰 0禁用 1启用
	
	public String fromTime;//免打扰时间来源时间 mm:ss
	

	public String toTime;//免打扰时间结束时间 mm:ss

	@Override
	public String toString() {
		return "PushDisturbBean [isDisturb=" + isDisturb + ", fromTime="
				+ fromTime + ", toTime=" + toTime + "]";
	}
	
	

}
