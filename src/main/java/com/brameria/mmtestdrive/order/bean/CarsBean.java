/*
 * One car entry of a test-drive order, held as six String fields. The order beans that have a cars
 * field keep these in their lists, and toString prints all six fields.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

public class CarsBean implements Serializable {


	private static final long serialVersionUID = 3911781258426582074L;

	public String content;
	public String cardriveId;
	public String driveTime;
	public String cartypeId;
	public String image;
	public String carId;

	@Override
	public String toString() {
		return "CarsBean [content=" + content + ", cardriveId=" + cardriveId
				+ ", driveTime=" + driveTime + ", cartypeId=" + cartypeId
				+ ", image=" + image + ", carId=" + carId + "]";
	}
}
