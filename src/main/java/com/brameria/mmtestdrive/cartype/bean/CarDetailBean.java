/*
 * Holds one car model row from CarDetailParser's list array, with its price range held in lowprice
 * and highprice.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class CarDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cartypeId;
	public String image;
	public String carModel;
	public float lowprice;
	public float highprice;

	/**
	 * Lists every field, for logging or debugging.
	 */
	@Override
	public String toString() {
		return "CarDetailBean [cartypeId=" + cartypeId + ", image=" + image + ", carModel=" + carModel + ", lowprice="
				+ lowprice + ", highprice=" + highprice + "]";
	}
}
