/*
 * Reads JSON reply text into an OrderNumResponse, copying errCode as code, msg, and the "one",
 * "two" and "three" values as strings.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.response.OrderNumResponse;

public class OrderNumParser extends BaseParser<OrderNumResponse> {

	@Override
	public OrderNumResponse parse(String paramString) {
		OrderNumResponse orderNumResponse = null;
		try {
			orderNumResponse = new OrderNumResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			orderNumResponse.code = jsonObject.getIntValue("errCode");
			orderNumResponse.msg = jsonObject.getString("msg");
			// getString returns null for a missing key, so each absent value leaves its field
			// null.
			orderNumResponse.one = jsonObject.getString("one");
			orderNumResponse.two = jsonObject.getString("two");
			orderNumResponse.three = jsonObject.getString("three");
		} catch (Exception e) {
			// Failures are printed and swallowed, and the response is still returned.
			e.printStackTrace();
		}
		
		return orderNumResponse;
	}

}
