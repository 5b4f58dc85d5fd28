/*
 * Grab-setting do-not-disturb record: an on/off flag ("0" disabled, "1" enabled per its comment)
 * with start and end times, all kept as strings.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

public class GrabDisturbFBean implements Serializable {

	private static final long serialVersionUID = -6086572052186140709L;

	public String isDisturbF;// 不抢头部 0禁用 1启用

	public String fromTimeF;// 不抢头部来源时间 mm:ss

	public String toTimeF;// 不抢头部结束时间 mm:ss

	@Override
	public String toString() {
		return "GrabDisturbFBean [isDisturbF=" + isDisturbF + ", fromTimeF="
				+ fromTimeF + ", toTimeF=" + toTimeF + "]";
	}

}
