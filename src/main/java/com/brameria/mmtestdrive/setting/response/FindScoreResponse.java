/*
 * Carries one FindScoreInfo alongside the fields it inherits from BaseResponse; the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.FindScoreInfo;

public class FindScoreResponse extends BaseResponse {
	private static final long serialVersionUID = -2050800646517888283L;
	
	public FindScoreInfo findScoreInfo;
}
