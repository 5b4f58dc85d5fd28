/*
 * Carries the drive, buy and composite values, which BuyOrDriverNumParser binds from the top level
 * of the reply body.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;

public class BuyOrDriverNumBean implements Serializable{
	private static final long serialVersionUID = -3922254306551257883L;
	public String driveNum;
	public String buyNum;
	public String composite;
	/**
	 * Prints every field, for logging.
	 */
	@Override
	public String toString() {
		return "BuyOrDriverNumBean [driveNum=" + driveNum + ", buyNum=" + buyNum + ", composite=" + composite + "]";
	}
	
	
}
