/*
 * Describes one car entry inside a CarListBean group, with its price values kept as strings.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class CarBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String carId;
	public String cartypeId;
	public String price;
	public String volume;
	public String image;
	public String gearboxType;
	public String driveprice;
	public String content;
}
