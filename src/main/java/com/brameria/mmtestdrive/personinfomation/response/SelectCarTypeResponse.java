/*
 * Response holder for the car-type selection request: the base response fields plus the parsed
 * list of types.
 */
package com.brameria.mmtestdrive.personinfomation.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.personinfomation.bean.SelectCarTypeBean;

import java.util.List;

/**
 * 获取选择车型信息
 */
public class SelectCarTypeResponse extends BaseResponse {

	private static final long serialVersionUID = -3437163577934973291L;

	/**
	 * Null when the reply had no "list" array or an element failed to parse.
	 */
	public List<SelectCarTypeBean> selectCarTypeBeans;

	@Override
	public String toString() {
		// Includes only the list; inherited fields are left out.
		return "SelectCarTypeResponse [selectCarTypeBeans=" + selectCarTypeBeans + "]";
	}

}
