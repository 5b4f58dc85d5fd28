/*
 * Holds one element of the "mallType" array, read by PointsMallParser into
 * PointsMallResponse.pointsMallInfos with fastjson's parseArray; all values are strings.
 */
package com.brameria.mmtestdrive.pointsmall.bean;

import java.io.Serializable;

public class PointsMallInfo implements Serializable {

	private static final long serialVersionUID = 1865371253034522336L;
	public String id;
	public String createTime;
	public String num;
	public String name;
	public String image;
	
	@Override
	public String toString() {
		return "PointsMallInfo [id=" + id + ", createTime=" + createTime
				+ ", num=" + num + ", name=" + name + ", image=" + image + "]";
	}
	
}
