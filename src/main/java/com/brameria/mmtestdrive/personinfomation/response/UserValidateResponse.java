/*
 * Response holder for the user-validation request: the base response fields plus a single
 * validation bean.
 */
package com.brameria.mmtestdrive.personinfomation.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.personinfomation.bean.UserValidateBean;

/**
 * 用户认证
 */
public class UserValidateResponse extends BaseResponse {

	private static final long serialVersionUID = 7360665652142533181L;

	/**
	 * Set by the parser even when the reply lacked validation fields.
	 */
	public UserValidateBean userValidateBean;

	@Override
	public String toString() {
		// Shows only the bean, not the inherited fields.
		return "UserValidateResponse [userValidateBean=" + userValidateBean + "]";
	}

}
