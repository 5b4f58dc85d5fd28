/*
 * Holds a parsed buy-car order reply: BuyCarOrderParser fills the inherited code and msg plus the
 * list of BuyCarOrderBean entries.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;

import java.util.List;

public class BuyCarOrderResponse extends BaseResponse{
	
	private static final long serialVersionUID = -6417017513898634146L;
	public List<BuyCarOrderBean> buyCarOrderBeans;
	@Override
	public String toString() {
		// Shows only the list, not the inherited code and msg.
		return "BuyCarOrderResponse [buyCarOrderBeans=" + buyCarOrderBeans
				+ "]";
	}
	
	
}
