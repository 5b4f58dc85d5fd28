/*
 * Holds what UserWaitingSelectionParser builds for orders waiting for car selection: nowTime and
 * the bean list. The list stays null when the reply has no list key. toString omits the inherited
 * BaseResponse fields.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserWaitingSelectionBean;

import java.util.List;

/**
 * 待选车订单信息
 * 
 * @ClassName: UserWaitingSelectionResponse
 * 
 */
public class UserWaitingSelectionResponse extends BaseResponse {

	private static final long serialVersionUID = 2896135279624143909L;

	public String nowTime;
	public List<UserWaitingSelectionBean> waitingSelectionBeans;

	@Override
	public String toString() {
		return "WaitingSelectionResponse [nowTime=" + nowTime
				+ ", waitingSelectionBeans=" + waitingSelectionBeans + "]";
	}

}
