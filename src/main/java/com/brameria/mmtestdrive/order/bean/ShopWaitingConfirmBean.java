/*
 * Holds one test-drive order that is waiting for confirmation. Its fields match ShopOrderBean up
 * to state, without the drivegirlId, girlname and paystate fields, and every value is a String.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

public class ShopWaitingConfirmBean implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5510484125825628915L;
	
	/**名称*/
	public String content;
	/**图片*/
	public String image;
	/**创建时间*/
	public String createTime;
	/**评价级别*/
	public String photo;
	/**类型*/
	public String sex;
	/**用户id*/
	public String userId;
	/**试驾时间*/
	public String driveTime;
	/**地址*/
	public String address;
	/**服务*/
	public String service;
	public String name;
	/**订单编号*/
	public String orderNum;
	/**子编号*/
	public String suborderNum;
	public String cartypeId;
	public String carId;
	/**试驾点订单Id*/
	public String cardriveorderId;
	public String length;
	/**未选门店的状态*/
	public String state;
	@Override
	public String toString() {
		// Wraps each value in single quotes, so a null field prints as 'null'. State is the last
		// field printed.
		return "ShopWaitingConfirmBean{" +
				"content='" + content + '\'' +
				", image='" + image + '\'' +
				", createTime='" + createTime + '\'' +
				", photo='" + photo + '\'' +
				", sex='" + sex + '\'' +
				", userId='" + userId + '\'' +
				", driveTime='" + driveTime + '\'' +
				", address='" + address + '\'' +
				", service='" + service + '\'' +
				", name='" + name + '\'' +
				", orderNum='" + orderNum + '\'' +
				", suborderNum='" + suborderNum + '\'' +
				", cartypeId='" + cartypeId + '\'' +
				", carId='" + carId + '\'' +
				", cardriveorderId='" + cardriveorderId + '\'' +
				", length='" + length + '\'' +
				", state='" + state + '\'' +
				'}';
	}
}
