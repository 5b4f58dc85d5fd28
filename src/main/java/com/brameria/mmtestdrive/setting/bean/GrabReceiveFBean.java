/*
 * Grab-setting receive flag held as a string, "0" disabled or "1" enabled per its comment;
 * toString prints it.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

public class GrabReceiveFBean implements Serializable {

	private static final long serialVersionUID = 8444638008641379457L;

	public String isReceiveF;// 是否接收头部 0禁用 1启用

	@Override
	public String toString() {
		return "GrabReceiveFBean [isReceiveF=" + isReceiveF + "]";
	}

}
