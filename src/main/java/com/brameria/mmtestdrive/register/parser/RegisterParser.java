/*
 * Turns a register reply's JSON into a RegisterResponse. errCode and msg become code and msg, and
 * the top-level userId and isnormal fields become a single RegisterInfo in a one-entry list.
 */
package com.brameria.mmtestdrive.register.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.register.bean.RegisterInfo;
import com.brameria.mmtestdrive.register.response.RegisterResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 * 
 */
public class RegisterParser extends BaseParser<RegisterResponse> {

	@Override
	public RegisterResponse parse(String paramString) {
		RegisterResponse response = null;
		try {
			// The response is created before parsing, so if parsing throws, a non-null response is
			// still returned with only the fields set so far.
			response = new RegisterResponse();
			JSONObject parseObject = JSONObject.parseObject(paramString);
			// fastjson's getIntValue gives 0 for a missing errCode, which the activity treats as
			// success.
			int code = parseObject.getIntValue("errCode");
			response.code = code;
			String msg = parseObject.getString("msg");
			response.msg = msg;
			List<RegisterInfo> registerInfos = new ArrayList<RegisterInfo>();
			RegisterInfo registerInfo = new RegisterInfo();
			registerInfo.userId = parseObject.getString("userId");
			registerInfo.isnormal = parseObject.getString("isnormal");
			registerInfos.add(registerInfo);
			response.registerInfos = registerInfos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
