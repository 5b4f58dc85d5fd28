/*
 * Holds one mall item's detail record as plain string fields. CreditDetailsParser copies each
 * field by key from the response's "goods" object, so numeric values such as integral, num and
 * money stay as text.
 */
package com.brameria.mmtestdrive.pointsmall.bean;

import java.io.Serializable;

public class CreditDetailsInfo implements Serializable {
	private static final long serialVersionUID = 2508869032427429428L;
	public String createTime;
	public String malltypeId;
	public String state;
	public String image;
	public String fromTime;
	public String type;
	public String toTime;
	public String isnormal;
	public String integral;
	public String id;
	public String content;
	public String num;
	public String name;
	public String money;
	public String instruction;
	
	
	/**
	 * Prints every field in declaration order; a key the JSON lacked shows as null.
	 */
	@Override
	public String toString() {
		return "CreditDetailsInfo [createTime=" + createTime + ", malltypeId="
				+ malltypeId + ", state=" + state + ", image=" + image
				+ ", fromTime=" + fromTime + ", type=" + type + ", toTime="
				+ toTime + ", isnormal=" + isnormal + ", integral=" + integral
				+ ", id=" + id + ", content=" + content + ", num=" + num
				+ ", name=" + name + ", money=" + money + ", instruction="
				+ instruction + "]";
	}
	
}
