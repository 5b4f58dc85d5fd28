/*
 * Serializable pair of a user id and a photo string, filled by PayDepositParser from the looklist
 * and paymentlist arrays.
 */
package com.brameria.mmtestdrive.specialcar.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable{
	private static final long serialVersionUID = -8738725702920421943L;
	public String userId;
	public String photo;// 图片

	@Override
	public String toString() {
		return "UserInfoBean [userId=" + userId + ", photo=" + photo + "]";
	}
}
