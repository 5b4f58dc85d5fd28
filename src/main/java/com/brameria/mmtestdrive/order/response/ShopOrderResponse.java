/*
 * Carries ShopOrderParser's result: the inherited code and msg plus shopOrderBeans, which stays
 * null if binding the list failed.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;

import java.util.List;

public class ShopOrderResponse extends BaseResponse {

	private static final long serialVersionUID = 5649517680474652307L;
	public List<ShopOrderBean> shopOrderBeans;
	@Override
	public String toString() {
		return "ShopOrderResponse [shopOrderBeans=" + shopOrderBeans + "]";
	}
	
	
}
