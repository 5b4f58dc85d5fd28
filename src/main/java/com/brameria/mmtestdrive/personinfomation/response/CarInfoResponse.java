/*
 * Response holder for the car-information request: the list of cars on top of the base response
 * fields.
 */
package com.brameria.mmtestdrive.personinfomation.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;

import java.util.List;

/**
 * 获取车辆信息
 */
public class CarInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -5089047901270610978L;

	/**
	 * Null when the reply had no "list" array or parsing failed before the loop finished.
	 */
	public List<CarInfo> carInfos;

	@Override
	public String toString() {
		// Prints only the list, not the inherited fields.
		return "CarInfoResponse [carInfos=" + carInfos + "]";
	}

}
