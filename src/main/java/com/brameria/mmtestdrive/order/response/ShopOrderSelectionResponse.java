/*
 * Carries ShopOrderSelectionParser's result: the inherited code and msg plus the bound
 * shopOrderSelectionBeans list.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;

import java.util.List;

public class ShopOrderSelectionResponse extends BaseResponse{

	private static final long serialVersionUID = 7631149097968354876L;
	public List<ShopOrderSelectionBean> shopOrderSelectionBeans;
	@Override
	public String toString() {
		// Omits the inherited code and msg.
		return "ShopOrderSelectionResponse [shopOrderSelectionBeans="
				+ shopOrderSelectionBeans + "]";
	}
	
}
