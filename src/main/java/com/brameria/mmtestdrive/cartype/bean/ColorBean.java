/*
 * One color option with a numeric id, color text and image, parsed by ColorParser.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class ColorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int colorId;
	public String color;
	public String image;

}
