/*
 * Carries the single item detail from CreditDetailsParser next to the inherited code and msg;
 * creditDetailsInfo is null when parsing failed.
 */
package com.brameria.mmtestdrive.pointsmall.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.pointsmall.bean.CreditDetailsInfo;

public class CreditDetailsResponse extends BaseResponse{

	private static final long serialVersionUID = 9002269634415194753L;

	public CreditDetailsInfo creditDetailsInfo;

	@Override
	public String toString() {
		return "CreditDetailsResponse [creditDetailsInfo=" + creditDetailsInfo
				+ "]";
	}
	
	
}
