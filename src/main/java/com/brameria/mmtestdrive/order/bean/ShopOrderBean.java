/*
 * Holds one test-drive order as a flat set of String fields. ShopAlreadyCancelFragment receives a
 * list of these through ShopOrderResponse and passes one whole to the details screen in a Bundle.
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and adding or
 * removing a field breaks deserialization of instances written before the change.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

/**
 * 试驾订单bean
 * @ClassName: ShopOrderBean 
 *
 */
public class ShopOrderBean implements Serializable {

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
	public String state;
	public String drivegirlId;
	public String girlname;
	public String paystate;
	@Override
	public String toString() {
		// Wraps each value in single quotes, so a null field prints as 'null'. This differs from
		// the bracket style that several of the other order beans use.
		return "ShopOrderBean{" +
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
				", drivegirlId='" + drivegirlId + '\'' +
				", girlname='" + girlname + '\'' +
				", paystate='" + paystate + '\'' +
				'}';
	}
}
