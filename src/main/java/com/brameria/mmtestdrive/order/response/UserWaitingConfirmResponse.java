/*
 * Holds the parsed result for orders waiting for confirmation: the server's nowTime string and the
 * UserWaitingConfirmBean list, on top of BaseResponse. toString shows just these two fields, not
 * the inherited ones.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserWaitingConfirmBean;

import java.util.List;

/**
 * 待确认订单
 * 
 * @ClassName: UserWaitingConfirmResponse
 * 
 */
public class UserWaitingConfirmResponse extends BaseResponse {

	private static final long serialVersionUID = 7496790736876516143L;

	public String nowTime;
	public List<UserWaitingConfirmBean> waitingConfirmBeans;

	@Override
	public String toString() {
		return "WaitingConfirmResponse [nowTime=" + nowTime
				+ ", waitingConfirmBeans=" + waitingConfirmBeans + "]";
	}

}
