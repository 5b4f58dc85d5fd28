/*
 * Carries UserOrderParser's result: the inherited code and msg, nowTime, and userOrderBeans.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;

import java.util.List;

public class UserOrderResponse extends BaseResponse {

	private static final long serialVersionUID = 2944807559524963103L;
	public String nowTime;
	/**
	 * Null when the reply lacked "list" or binding it failed.
	 */
	public List<UserOrderBean> userOrderBeans;
	@Override
	public String toString() {
		return "UserOrderResponse{" +
				"nowTime='" + nowTime + '\'' +
				", userOrderBeans=" + userOrderBeans +
				'}';
	}
}
