/*
 * Holds one element of the "hotGoodsList" array, which PointsMallParser binds to these public
 * fields with fastjson's parseArray; every value, numeric ones included, is kept as a String.
 */
package com.brameria.mmtestdrive.pointsmall.bean;

import java.io.Serializable;

public class HotGoodesInfo implements Serializable {

	private static final long serialVersionUID = -7555607850493373052L;
	public String content;
	public String id;
	public String num;
	public String name;
	public String money;
	public String image;
	public String fromTime;
	public String type;
	public String toTime;
	public String integral;
	
	@Override
	public String toString() {
		return "HotGoodesInfo [content=" + content + ", id=" + id + ", num="
				+ num + ", name=" + name + ", money=" + money + ", image="
				+ image + ", fromTime=" + fromTime + ", type=" + type
				+ ", toTime=" + toTime + ", integral=" + integral + "]";
	}
	
}
