/*
 * Carries the parsed UserInfo next to the code and msg fields that UserInfoParser sets on the
 * BaseResponse side.
 */
package com.brameria.mmtestdrive.login.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.login.bean.UserInfo;

/**
 * 个人信息&&登录
 * 
 */
public class UserInfoResponse extends BaseResponse {

	private static final long serialVersionUID = -7629942944639869365L;

	public UserInfo userInfo;

	@Override
	public String toString() {
		return "UserInfoResponse [userInfo=" + userInfo + "]";
	}

}
