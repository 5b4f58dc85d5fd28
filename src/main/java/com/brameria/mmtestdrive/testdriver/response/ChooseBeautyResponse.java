/*
 * Response for the companion driver list, holding the parsed ChooseBeautyBean list beside the code
 * and message inherited from BaseResponse.
 */
package com.brameria.mmtestdrive.testdriver.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;

import java.util.List;

public class ChooseBeautyResponse extends BaseResponse {

	private static final long serialVersionUID = 1546032987719805513L;
	public List<ChooseBeautyBean> chooseBeautyBeans;
}
