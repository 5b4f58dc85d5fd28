/*
 * One car type entry with its id, name, image and flag, parsed by CarTypeParser.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class CartypeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int cartId;

	public String name;

	public String image;

	public String isGirlDrive;
}
