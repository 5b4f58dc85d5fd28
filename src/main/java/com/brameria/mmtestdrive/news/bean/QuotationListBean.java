/*
 * Holds one quotation entry as public String fields that mix price fields, user-profile fields and
 * car-request fields. Values are kept as raw text with no validation, and unset fields are null.
 * Being Serializable, it can be passed in a Bundle or Intent.
 */
package com.brameria.mmtestdrive.news.bean;

import java.io.Serializable;

public class QuotationListBean implements Serializable
{

	private static final long serialVersionUID = 5205276673265443013L;

	public String createTime;//createTime
	public String sex;//sex
	public String carId;//carId
	public String bareCar;//裸车价
	public String carpriceId;//报价ID
	public String photo;//头像
	public String cardAddress;//车牌所在地
	public String otherDemand;//其它要求
	public String driveValidate;//是否认证
	public String buyType;//购买类型
	public String content;//报价说明
	public String IDValidate;//是否认证
	public String price;//价格
	public String color;//颜色
	public String buyTime;//购车时间
	public String name;//名字
	public String userId;//userId
	public String useTime;//用车时间
	public String carcontent;//购车需求 
	public String image;//车照片
	public String carModel;//车型
	public String priceTime;//priceTime

	@Override
	public String toString() {
		// Values are printed unquoted in declaration order, so nulls print as null.
		return "QuotationListBean [createTime=" + createTime + ", sex=" + sex
				+ ", carId=" + carId + ", bareCar=" + bareCar
				+ ", carpriceId=" + carpriceId + ", photo=" + photo
				+ ", cardAddress=" + cardAddress + ", otherDemand="
				+ otherDemand + ", driveValidate=" + driveValidate
				+ ", buyType=" + buyType + ", content=" + content
				+ ", IDValidate=" + IDValidate + ", price=" + price
				+ ", color=" + color + ", buyTime=" + buyTime + ", name="
				+ name + ", userId=" + userId + ", useTime=" + useTime
				+ ", carcontent=" + carcontent + ", image=" + image
				+ ", carModel=" + carModel + "]";
	}
	
}
