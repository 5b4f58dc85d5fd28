/*
 * Serializable record for one order, filled by UserAlreadyReviewParser from one list element. The
 * string fields are copied as received, and toString prints them all under the AlreadyReviewBean
 * label.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;
import java.util.List;

public class UserAlreadyReviewBean implements Serializable {
	private static final long serialVersionUID = 6254740346814921506L;
	public String address;
	public String service;
	public String state;
	public String userId;
	public String type;
	public String cardriveorderId;
	public String createTime;
	public String orderNum;
	public String suborderNum;
	/**
	 * Never null when built by the parser; it is an empty list if the JSON element had no cars.
	 */
	public List<CarsBean> cars;

	@Override
	public String toString() {
		return "AlreadyReviewBean [address=" + address + ", service=" + service + ", state=" + state + ", userId=" + userId + ", type=" + type + ", cardriveorderId=" + cardriveorderId + ", createTime=" + createTime + ", orderNum=" + orderNum + ", suborderNum="
				+ suborderNum + ", cars=" + cars + "]";
	}
}
