/*
 * Parses the booking response into a TestDriverRespone: code, message, and the new order's id,
 * creation time and server time, each read as a string from the top-level object.
 */
package com.brameria.mmtestdrive.testdriver.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;

/**
 * 立即预约解析类：订单号、创建时间和服务器时间
 */
public class LiJiYuYueParser extends BaseParser<TestDriverRespone> {

	@Override
	public TestDriverRespone parse(String paramString) {
		TestDriverRespone response = null;
		try {
			response = new TestDriverRespone();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			// Missing keys leave these fields null instead of failing the parse.
			response.cardriveorderId = jsonObject.getString("cardriveorderId");
			response.createTime = jsonObject.getString("createTime");
			response.nowTime = jsonObject.getString("nowTime");
		} catch (Exception e) {
			// A parse failure is only logged, and the partly filled response is still returned.
			e.printStackTrace();
		}
		return response;
	}
}
