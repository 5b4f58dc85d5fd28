/*
 * Holds one entry of a price-parity request list as public String fields with no parsing.
 * otherDemand keeps its JSON as an unparsed string, and state, num and price stay as text for
 * callers to interpret. Being Serializable, it can be passed in a Bundle or Intent.
 */
package com.brameria.mmtestdrive.news.bean;

import java.io.Serializable;

public class PriceParityListBean implements Serializable
{

	private static final long serialVersionUID = -3210519996349248761L;
	
	public String createTime;//发送时间
	public String buyType;//人民币购车类型
	public String carModel;//车型
	public String logo;//车logo
	public String image;//车照片
	public String num;//数量
	public String color;//颜色
	public String buyTime;//购车时间
	public String cardAddress;//车牌所在地
	public String otherDemand;//json
	public String carId;//车信息ID
	public String content;//备注
	public String carpriceId;//报价ID
	public String state;//状态
	public String price;//车价格

	@Override
	public String toString() {
		// Prints every field in declaration order without quotes.
		return "PriceParityListBean [createTime=" + createTime + ", buyType="
				+ buyType + ", carModel=" + carModel + ", logo=" + logo
				+ ", image=" + image + ", num=" + num + ", color=" + color
				+ ", buyTime=" + buyTime + ", cardAddress=" + cardAddress
				+ ", otherDemand=" + otherDemand + ", carId=" + carId
				+ ", content=" + content + ", carpriceId=" + carpriceId
				+ ", state=" + state + ", price=" + price + "]";
	}
	
}
