/*
 * Serializable holder for one register reply's user id and status flag, passed between activities
 * as an Intent extra.
 */
package com.brameria.mmtestdrive.register.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

	private static final long serialVersionUID = 4508278853194218284L;

	public String userId;// 用户标识

	public String isnormal;// 状态标识

	@Override
	public String toString() {
		return "RegisterInfo [userId=" + userId + ", isnormal=" + isnormal + "]";
	}
}
