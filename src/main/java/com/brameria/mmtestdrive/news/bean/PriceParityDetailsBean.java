/*
 * Holds the detail of one price-parity entry as public String fields. Prices, times and flags such
 * as carValidate stay as raw text, and unset fields are null. Being Serializable, it can be passed
 * in a Bundle or Intent.
 */
package com.brameria.mmtestdrive.news.bean;

import java.io.Serializable;

public class PriceParityDetailsBean implements Serializable
{

	private static final long serialVersionUID = 4616071522632325342L;

	public String createTime;//时间
	public String sex;//性别
	public String content;//备注
	public String bareCar;//裸车价
	public String price;//成交价
	public String photo;//图片
	public String name;//名字
	public String userId;//userId
	public String shopName;//shopName
	public String useTime;//用车时长
	public String carValidate;//carValidate
	
	@Override
	public String toString() {
		// Values are printed without quotes, so a null field shows as null.
		return "PriceParityDetailsBean [createTime=" + createTime + ", sex="
				+ sex + ", content=" + content + ", bareCar=" + bareCar
				+ ", price=" + price + ", photo=" + photo + ", name=" + name
				+ ", userId=" + userId + ", shopName=" + shopName
				+ ", useTime=" + useTime + ", carValidate=" + carValidate + "]";
	}
	
}
