/*
 * Describes one car entry like CarBean, but keeps its ids as ints and its prices as floats.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class ChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int cartypeId;
	public int carId;
	public String volume;
	public String gearboxType;
	public float price;
	public float driveprice;
	public String content;
	public String image;
}
