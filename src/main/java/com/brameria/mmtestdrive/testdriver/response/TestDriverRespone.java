/*
 * Plain holder whose public fields are read and written directly, with no accessors or checks; any
 * of them stays null until it is set.
 */
package com.brameria.mmtestdrive.testdriver.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;

import java.util.List;

/**
 * 预约试驾(订单号与时间)和赛单列表的返回
 */
public class TestDriverRespone extends BaseResponse {

	private static final long serialVersionUID = -4407016519470286953L;
	public String cardriveorderId;
	public String createTime;
	public String nowTime;
	public List<CarDriveBean> carDriveBeans;
}
