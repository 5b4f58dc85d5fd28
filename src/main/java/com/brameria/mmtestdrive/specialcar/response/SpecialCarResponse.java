/*
 * Response wrapping a list of SpecialCarBean entries beside the inherited BaseResponse fields;
 * toString prints the list.
 */
package com.brameria.mmtestdrive.specialcar.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;

import java.util.List;

public class SpecialCarResponse extends BaseResponse {

	private static final long serialVersionUID = 6532226164902236968L;
	
	/**
	 * Null until assigned, since it has no initializer, so check it before iterating.
	 */
	public List<SpecialCarBean> specialCarBeans;

	@Override
	public String toString() {
		return "SpecialCarResponse [specialCarBeans=" + specialCarBeans + "]";
	}
	
	
}
