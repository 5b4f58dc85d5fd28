/*
 * Serializable record of one order with the same string fields and car list as the other user
 * order beans. toString prints every field under the WaitingSelectionBean label.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;
import java.util.List;

public class UserWaitingSelectionBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, provided the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -2751012347849324309L;
	public String address;
	public String service;
	public String state;
	public String userId;
	public String type;
	public String cardriveorderId;
	public String createTime;
	public String orderNum;
	public String suborderNum;
	public List<CarsBean> cars;

	@Override
	public String toString() {
		return "WaitingSelectionBean [address=" + address + ", service=" + service + ", state=" + state + ", userId=" + userId + ", type=" + type + ", cardriveorderId=" + cardriveorderId + ", createTime=" + createTime + ", orderNum=" + orderNum + ", suborderNum="
				+ suborderNum + ", cars=" + cars + "]";
	}
}
