/*
 * Holds one test-drive order for the selection stage as String fields. It adds fightTime, which
 * ShopOrderBean lacks, and has no suborderNum, cartypeId, carId or state.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

public class ShopOrderSelectionBean implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6173306746821347099L;
	public String content;
	public String createTime;
	public String photo;
	public String sex;
	public String userId;
	public String driveTime;
	public String address;
	public String service;
	public String name;
	public String cardriveorderId;
	public String length;
	public String image;
	public String orderNum;
	public String fightTime;
	public String drivegirlId;
	public String girlname;
	public String paystate;

	@Override
	public String toString() {
		// Wraps each value in single quotes and lists the fields in declaration order, so a null
		// value prints as 'null'.
		return "ShopOrderSelectionBean{" +
				"content='" + content + '\'' +
				", createTime='" + createTime + '\'' +
				", photo='" + photo + '\'' +
				", sex='" + sex + '\'' +
				", userId='" + userId + '\'' +
				", driveTime='" + driveTime + '\'' +
				", address='" + address + '\'' +
				", service='" + service + '\'' +
				", name='" + name + '\'' +
				", cardriveorderId='" + cardriveorderId + '\'' +
				", length='" + length + '\'' +
				", image='" + image + '\'' +
				", orderNum='" + orderNum + '\'' +
				", fightTime='" + fightTime + '\'' +
				", drivegirlId='" + drivegirlId + '\'' +
				", girlname='" + girlname + '\'' +
				", paystate='" + paystate + '\'' +
				'}';
	}
}
