/*
 * Holds the details of one car offer as public fields: number, name, title, several price strings,
 * city, start and end times, descriptive text and a list of ImagesBean. toString lists every
 * field.
 */
package com.brameria.mmtestdrive.specialcar.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.login.bean.ImagesBean;

import java.util.List;

public class SpecialCarDetailsResponse extends BaseResponse {

	private static final long serialVersionUID = -8837857071717123272L;
	public String num;
	public String name;
	public String title;
	public String price;
	/**
	 * Bare car price (裸车价); like price and reduceprice it is a string, so parse it before
	 * comparing or summing.
	 */
	public String bareCar;// 裸车价
	public String city;
	public String startTime;
	public String endTime;
	public String configure;
	public String instruction;
	public String type;
	public String payment;
	/**
	 * Amount that can be taken off the price, also held as a string.
	 */
	public String reduceprice;// 可减价格
	public String nowTime ;
	public List<ImagesBean> carImage ;
	
	@Override
	public String toString() {
		return "SpecialCarDetailsResponse [num=" + num + ", name=" + name
				+ ", title=" + title + ", price=" + price + ", bareCar="
				+ bareCar + ", city=" + city + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", configure=" + configure
				+ ", instruction=" + instruction + ", type=" + type
				+ ", payment=" + payment + ", reduceprice=" + reduceprice
				+ ", nowTime=" + nowTime + ", carImage=" + carImage + "]";
	}
	
	
}
