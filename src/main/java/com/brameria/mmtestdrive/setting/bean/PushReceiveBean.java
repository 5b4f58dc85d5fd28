/*
 * Serializable holder for one string receive flag, isReceive, with a toString that prints it.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

public class PushReceiveBean implements Serializable {

	private static final long serialVersionUID = -805137068785197208L;

	public String isReceive;

	@Override
	public String toString() {
		return "PushReceiveBean [isReceive=" + isReceive + "]";
	}

}
