/*
 * Holds one entry of the shop grab-single list as public String fields, with no validation or
 * conversion, so numbers and times stay as text and unset fields are null. ShopGrabSingleFragment
 * reads these beans from GrabSingleListResponse and sends cardriveId when an entry is grabbed.
 * Being Serializable, an entry can be put in a Bundle or Intent.
 */
package com.brameria.mmtestdrive.news.bean;

import java.io.Serializable;

public class GrabSingleListBean implements Serializable
{

	private static final long serialVersionUID = 13484641200060669L;

	public String content;//　需求 
	public String createTime;// 时间
	public String photo;// 照片
	public String sex;// 性别
	public String userId;// 会员ID
	public String driveTime;//驾龄
	public String address;//住址
	public String carId; //车信息
	public String cardriveorderId; //　开车订单ID
	public String length;//路程
	public String service;//服务
	
	public String cardriveId; //　需求ID
	public String shopName; //商家名称
	public String drivegirlId; //drivegirlId
	public String girlname;//美女名称
	public String paystate;

	@Override
	public String toString() {
		// Wraps each value in single quotes, so a null field prints as 'null'.
		return "GrabSingleListBean{" +
				"content='" + content + '\'' +
				", createTime='" + createTime + '\'' +
				", photo='" + photo + '\'' +
				", sex='" + sex + '\'' +
				", userId='" + userId + '\'' +
				", driveTime='" + driveTime + '\'' +
				", address='" + address + '\'' +
				", carId='" + carId + '\'' +
				", cardriveorderId='" + cardriveorderId + '\'' +
				", length='" + length + '\'' +
				", service='" + service + '\'' +
				", cardriveId='" + cardriveId + '\'' +
				", shopName='" + shopName + '\'' +
				", drivegirlId='" + drivegirlId + '\'' +
				", girlname='" + girlname + '\'' +
				", paystate='" + paystate + '\'' +
				'}';
	}
}
