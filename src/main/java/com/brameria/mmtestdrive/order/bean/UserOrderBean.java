/*
 * Holds one user's test-drive order as String fields, including serviceMoney, paystate and girl
 * details, plus the list of CarsBean entries that belong to it.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;
import java.util.List;

public class UserOrderBean implements Serializable{

	private static final long serialVersionUID = -2751012347849324309L;
	public String address;
	public String service;
	public String serviceMoney;
	public String state;
	public String userId;
	public String type;
	public String cardriveorderId;
	public String createTime;
	public String orderNum;
	public String suborderNum;
	public String paystate;
	public String girlname;
	public String drivegirlId;
	public List<CarsBean> cars;
	
	@Override
	public String toString() {
		// Prints under the label WaitingSelectionBean and leaves out serviceMoney, paystate,
		// girlname and drivegirlId, so those four fields never appear in this text.
		return "WaitingSelectionBean [address=" + address + ", service="
				+ service + ", state=" + state + ", userId=" + userId
				+ ", type=" + type + ", cardriveorderId=" + cardriveorderId
				+ ", createTime=" + createTime + ", orderNum=" + orderNum
				+ ", suborderNum=" + suborderNum + ", cars=" + cars + "]";
	}

}
