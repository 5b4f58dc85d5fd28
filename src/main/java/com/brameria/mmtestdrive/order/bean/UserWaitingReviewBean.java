/*
 * Serializable record for one order, filled by UserWaitingReviewParser from one list element.
 * toString prints every field under the WaitingReviewBean label.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;
import java.util.List;

public class UserWaitingReviewBean implements Serializable {
	private static final long serialVersionUID = 7450310218378431497L;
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
	 * The parser assigns an empty list rather than null when the element carries no cars array.
	 */
	public List<CarsBean> cars;

	@Override
	public String toString() {
		return "WaitingReviewBean [address=" + address + ", service=" + service + ", state=" + state + ", userId=" + userId + ", type=" + type + ", cardriveorderId=" + cardriveorderId + ", createTime=" + createTime + ", orderNum=" + orderNum + ", suborderNum="
				+ suborderNum + ", cars=" + cars + "]";
	}
}
