/*
 * Holds the details of one group test drive, including its image list and its car type list. Every
 * element type is Serializable, so the whole bean can be passed or stored as one Serializable
 * object.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @功能: 团购试驾详情
 *
 */
public class GroupTestDriveDetailsBean implements Serializable {
	/**
	 * Changing the fields without keeping this value in mind can make data serialized earlier fail
	 * to load.
	 */
	private static final long serialVersionUID = 1442719868553684959L;
	public String testdriveCar;
	public String content;
	public List<ImagesBean> detailImage;
	public String location;
	public String peoplenum;
	public String applyNum;
	public String applyFlag;
	public String testdriveTime;
	public String title;
	public List<CarTypesBean> carTypesBeans;

	@Override
	public String toString() {
		// Nested lists print through their elements' own toString.
		return "GroupTestDriveDetailsBean [testdriveCar=" + testdriveCar + ", content=" + content + ", detailImage=" + detailImage + ", location="
				+ location + ", peoplenum=" + peoplenum + ", applyNum=" + applyNum + ", applyFlag=" + applyFlag + ", testdriveTime=" + testdriveTime
				+ ", title=" + title + ", carTypesBeans=" + carTypesBeans + "]";
	}

}
