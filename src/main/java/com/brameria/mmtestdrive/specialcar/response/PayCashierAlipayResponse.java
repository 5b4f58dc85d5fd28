/*
 * Carries one public string, notify_url, beside the fields inherited from BaseResponse; toString
 * prints only that field.
 */
package com.brameria.mmtestdrive.specialcar.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class PayCashierAlipayResponse extends BaseResponse {

	private static final long serialVersionUID = 2711922671476742913L;
	public String notify_url;
	
	@Override
	public String toString() {
		return "PayCashierResponse [notify_url=" + notify_url + "]";
	}

}
