/*
 * Response holding two count strings, looknum and paymentnum, and two UserInfoBean lists, looklist
 * and paymentlist, beside the inherited BaseResponse fields.
 */
package com.brameria.mmtestdrive.specialcar.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.specialcar.bean.UserInfoBean;

import java.util.List;

public class PayDepositResponse extends BaseResponse {

	private static final long serialVersionUID = 2062073720000457143L;
	/**
	 * Counts are kept as strings, so callers must parse them before doing arithmetic.
	 */
	public String looknum;
	public String paymentnum;
	public List<UserInfoBean> looklist;
	public List<UserInfoBean> paymentlist;
	
	@Override
	public String toString() {
		return "PayDepositResponse [looknum=" + looknum + ", paymentnum="
				+ paymentnum + ", looklist=" + looklist + ", paymentlist="
				+ paymentlist + "]";
	}

}
