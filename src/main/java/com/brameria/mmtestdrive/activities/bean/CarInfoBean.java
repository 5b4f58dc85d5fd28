/*
 * Serializable holder for one car shown in an activity: id, text and image.
 */
package com.brameria.mmtestdrive.activities.bean;

import java.io.Serializable;

public class CarInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String carId;
	public String content;
	public String image;
	
}
