/*
 * Holds one test-drive order that is waiting for review: its shop and order details as Strings,
 * plus the list of CarsBean entries that belong to it.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;
import java.util.List;

public class ShopWaitingReviewBean implements Serializable {

	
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
	public List<CarsBean> cars;
	
	@Override
	public String toString() {
		// Prints under the label WaitingReviewBean rather than the class name. The cars list
		// prints through each CarsBean's toString, and as null if the list was never set.
		return "WaitingReviewBean [address=" + address + ", service="
				+ service + ", state=" + state + ", userId=" + userId
				+ ", type=" + type + ", cardriveorderId=" + cardriveorderId
				+ ", createTime=" + createTime + ", orderNum=" + orderNum
				+ ", suborderNum=" + suborderNum + ", cars=" + cars + "]";
	}
	
}
