/*
 * Holds one element of the "goods" array, which PointsMallListParser binds with fastjson's
 * parseArray; toString quotes each value, so a missing one shows as 'null'.
 */
package com.brameria.mmtestdrive.pointsmall.bean;

import java.io.Serializable;

public class PointsMallListInfo implements Serializable {
	private static final long serialVersionUID = 662464977282611214L;
	public String id;
	public String image;
	public String content;
	public String name;
	public String integral;


	@Override
	public String toString() {
		return "PointsMallListInfo{" +
				"id='" + id + '\'' +
				", image='" + image + '\'' +
				", content='" + content + '\'' +
				", name='" + name + '\'' +
				", integral='" + integral + '\'' +
				'}';
	}
}
