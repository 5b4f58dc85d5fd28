/*
 * Parses a user-validation reply into a UserValidateResponse. Besides code and msg, it reads seven
 * string fields from the top level of the same JSON object, not from a nested one. The bean is
 * always created and attached, so absent keys simply leave its fields null. Exceptions are
 * printed, and the response built so far is returned.
 */
package com.brameria.mmtestdrive.personinfomation.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.personinfomation.bean.UserValidateBean;
import com.brameria.mmtestdrive.personinfomation.response.UserValidateResponse;

/**
 * 用户认证Parser
 */
public class UserValidateParser extends BaseParser<UserValidateResponse> {

	@Override
	public UserValidateResponse parse(String paramString) {
		UserValidateResponse userValidateResponse = null;
		try {
			userValidateResponse = new UserValidateResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			userValidateResponse.code = jsonObject.getIntValue("errCode");
			userValidateResponse.msg = jsonObject.getString("msg");
			// Created whether or not the reply carries validation data, so callers cannot use a
			// null bean to detect that the data is absent.
			UserValidateBean userValidateBean = new UserValidateBean();
			userValidateBean.firstPhoto = jsonObject.getString("firstPhoto");
			userValidateBean.twoPhoto = jsonObject.getString("twoPhoto");
			userValidateBean.state = jsonObject.getString("state");
			userValidateBean.createTime = jsonObject.getString("createTime");
			userValidateBean.updateTime = jsonObject.getString("updateTime");
			userValidateBean.reason = jsonObject.getString("reason");
			userValidateBean.type = jsonObject.getString("type");
			userValidateResponse.userValidateBean = userValidateBean;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userValidateResponse;
	}
}
