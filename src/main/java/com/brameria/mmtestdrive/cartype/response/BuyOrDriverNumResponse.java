/*
 * Response payload that carries a single purchase and test-drive count bean on top of the shared
 * base response fields.
 */
package com.brameria.mmtestdrive.cartype.response;

import com.brameria.mmtestdrive.cartype.bean.BuyOrDriverNumBean;
import com.brameria.mmtestdrive.framework.bean.BaseResponse;

/**
 * 获取购买和试驾的数量
 * 
 */
public class BuyOrDriverNumResponse extends BaseResponse {

	private static final long serialVersionUID = 487647505546556464L;

	public BuyOrDriverNumBean buyOrDriverNumBean;

	@Override
	public String toString() {
		return "BuyOrDriverPResponse [buyOrDriverNumBean=" + buyOrDriverNumBean + "]";
	}

}
