/*
 * Serializable record of one special-offer car, built by SpecialCarParser through parseArray and
 * shown by SpecialCarAdapter. Every field is a public String matched to JSON by name, and toString
 * prints all ten fields.
 */
package com.brameria.mmtestdrive.specialcar.bean;

import java.io.Serializable;

public class SpecialCarBean implements Serializable{
	
	private static final long serialVersionUID = 3024761294654287395L;
	public String num;
	public String name;// 车的名字
	public String carType;// 车型
	public String payment;
	public String reduceprice;// 直降价
	public String image;// 图片
	public String carspecialId;
	public String bareCar;
	public String price;
	public String city;

	@Override
	public String toString() {
		return "SpecialCarBean [num=" + num + ", name=" + name + ", carType="
				+ carType + ", payment=" + payment + ", reduceprice="
				+ reduceprice + ", image=" + image + ", carspecialId="
				+ carspecialId + ", bareCar=" + bareCar + ", price=" + price
				+ ", city=" + city + "]";
	}
}
