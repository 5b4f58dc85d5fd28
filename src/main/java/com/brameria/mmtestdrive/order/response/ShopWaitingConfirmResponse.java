/*
 * Carries ShopWaitingConfirmParser's result: the inherited code and msg, the reply's nowTime text,
 * and the bound list of ShopWaitingConfirmBean entries.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.ShopWaitingConfirmBean;

import java.util.List;

public class ShopWaitingConfirmResponse extends BaseResponse {

	private static final long serialVersionUID = 7496790736876516143L;
	public String nowTime;
	/**
	 * Null when the reply had no "list" array.
	 */
	public List<ShopWaitingConfirmBean> shopWaitingConfirmBeans;

	@Override
	public String toString() {
		return "ShopWaitingConfirmResponse{" +
				"nowTime='" + nowTime + '\'' +
				", shopWaitingConfirmBeans=" + shopWaitingConfirmBeans +
				'}';
	}
}
