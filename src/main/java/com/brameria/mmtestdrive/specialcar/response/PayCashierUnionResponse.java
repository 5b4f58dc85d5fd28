/*
 * Carries one public string, tn, beside the fields inherited from BaseResponse; toString prints
 * only tn.
 */
package com.brameria.mmtestdrive.specialcar.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class PayCashierUnionResponse extends BaseResponse {

	private static final long serialVersionUID = 852965692370256798L;
	public String tn;
	
	@Override
	public String toString() {
		return "PayCashierUnionResponse [tn=" + tn + "]";
	}

}
