/*
 * Carries one price-inquiry entry, which AskPriceParser fills from its list array by matching JSON
 * keys to these public fields.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class AskPriceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String content;
	public String createTime;
	public int sex;
	public float price;
	public String photo;
	public String name;
	public String shopName;
	public float bareCar;
	public int carValidate;
	public String useTime;

}
