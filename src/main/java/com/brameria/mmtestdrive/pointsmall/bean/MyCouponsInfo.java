/*
 * Holds one element of the "myOrder" array, which MyCouponsParser turns into a list of these with
 * fastjson's parseArray, binding JSON keys to the matching public fields.
 */
package com.brameria.mmtestdrive.pointsmall.bean;

import java.io.Serializable;

public class MyCouponsInfo implements Serializable {

	private static final long serialVersionUID = 5816510503684521906L;
	public String createTime;
	public String state;
	public String image;
	public String fromTime;
	public String type;
	public String toTime;
	public String integral;
	public String id;
	public String content;
	public String deal;
	public String mallgoodsId;
	public String userId;
	public String name;
	public String money;
	public String instruction;
	
	/**
	 * Prints all fifteen fields, with null for any key the element did not carry.
	 */
	@Override
	public String toString() {
		return "MyCouponsInfo [createTime=" + createTime + ", state=" + state
				+ ", image=" + image + ", fromTime=" + fromTime + ", type="
				+ type + ", toTime=" + toTime + ", integral=" + integral
				+ ", id=" + id + ", content=" + content + ", deal=" + deal
				+ ", mallgoodsId=" + mallgoodsId + ", userId=" + userId
				+ ", name=" + name + ", money=" + money + ", instruction="
				+ instruction + "]";
	}
	
	
}
