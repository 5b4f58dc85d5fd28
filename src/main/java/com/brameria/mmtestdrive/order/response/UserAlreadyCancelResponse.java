/*
 * Holds the parsed result for a user's cancelled orders: the server's nowTime string and the list
 * of UserAlreadyCancelBean entries, added to what BaseResponse carries. toString prints only these
 * two fields.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserAlreadyCancelBean;

import java.util.List;

/**
 * 用户已取消订单
 * 
 * @ClassName: UserAlreadyCancelResponse
 * 
 */
public class UserAlreadyCancelResponse extends BaseResponse {
	private static final long serialVersionUID = 2944807559524963103L;

	public String nowTime;
	public List<UserAlreadyCancelBean> cancelBeans;
	
	@Override
	public String toString() {
		return "CancelResponse [nowTime=" + nowTime + ", cancelBeans="
				+ cancelBeans + "]";
	}
}
