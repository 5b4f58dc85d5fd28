package com.brameria.mmtestdrive.testdriver.bean;

import java.io.Serializable;

/**
 * 预约试驾信息：表单填写的内容加上服务器返回的订单号与时间，传给 AppointmentActivity
 */
public class AppointmentBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps a serialized copy readable after fields are added, since this
	 * bean is handed to AppointmentActivity as a Serializable.
	 */
	private static final long serialVersionUID = 3286410593920173541L;
	/** 订单创建时间 */
	public String createTime;
	/** 服务器当前时间 */
	public String nowTime;
	/** 试驾时间 */
	public String driveTime;
	/** 订单id */
	public String cardriveorderId;
	/** 试驾地点 */
	public String address;
	/** 车名 */
	public String carname;
	/** 车图片 */
	public String carimge;
	/** 服务 */
	public String service;
	/** 第二辆车图片 */
	public String cartwoimage;
	/** 第二辆车名称 */
	public String cartwoname;
	/** 第二辆车试驾时间 */
	public String drivetwotime;
	/** 预约车辆数 */
	public String num;
	/** 陪驾美女 */
	public ChooseBeautyBean chooseBeautyBean;
}
