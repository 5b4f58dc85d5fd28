/*
 * Turns a JSON reply string into a ServerTimeResponse holding the error code, message and nowTime.
 */
package com.brameria.mmtestdrive.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.response.ServerTimeResponse;

public class ServerTimeParser extends BaseParser<ServerTimeResponse> {
	@Override
	public ServerTimeResponse parse(String result) {
		ServerTimeResponse response = null;
		// Any exception is caught and printed, so the response built above is still returned with
		// whatever fields were set before the failure.
		try {
			response = new ServerTimeResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			response.nowTime = jsonObject.getString("nowTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
