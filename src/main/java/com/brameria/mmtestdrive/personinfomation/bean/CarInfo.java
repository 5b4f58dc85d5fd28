/*
 * Serializable record of one user's car, with every field a public string. CarInfoFragment passes
 * it whole to the edit screen and copies its carId, content and photo into a booking bean.
 * toString lists all eleven fields.
 */
package com.brameria.mmtestdrive.personinfomation.bean;

import java.io.Serializable;

public class CarInfo implements Serializable{
	private static final long serialVersionUID = -341595348283312890L;
	public String userId;
	public String carArea;
	public String carNo;
	public String carId;
	public String gearboxType;
	public String volume;
	public String registrationDate;
	public String brief;
	public String content;
	public String mycarId;
	public String photo;

	@Override
	public String toString() {
		return "CarInfo [userId=" + userId + ", carArea=" + carArea + ", carNo="
				+ carNo + ", carId=" + carId + ", gearboxType=" + gearboxType
				+ ", volume=" + volume + ", registrationDate="
				+ registrationDate + ", brief=" + brief + ", content="
				+ content + ", mycarId=" + mycarId + ", photo=" + photo
				+ "]";
	}
	
	
	
}
