/*
 * Holds a car model the user wants to buy: its id, its model name and its logo image, as a
 * Serializable value.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import java.io.Serializable;

/**
 * @功能: 想买车型
 *
 */
public class ThinkCarTypeBean implements Serializable {
	private static final long serialVersionUID = 4172993444783072205L;
	/** 想买的车型Id */
	public String id;
	/** 想买的车型名称 */
	public String carModel;
	/** 车型标志图片 */
	public String image;

	@Override
	public String toString() {
		return "ThinkCarTypeBean [id=" + id + ", carModel=" + carModel + ", image=" + image + "]";
	}

}
