package com.brameria.mmtestdrive.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;

/**
 * Expects a JSON object carrying only errCode and msg.
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {
	@Override
	public SubBaseResponse parse(String result) {
		SubBaseResponse response = null;
		try {
			response = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
}
