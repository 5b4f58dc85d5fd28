/*
 * Turns a JSON reply into a PayCashierAlipayResponse holding errCode, msg and notify_url.
 */
package com.brameria.mmtestdrive.specialcar.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.specialcar.response.PayCashierAlipayResponse;

/**
 * 支付宝收银台解析类
 * 
 */
public class PayCashierAlipayParser extends BaseParser<PayCashierAlipayResponse> {

	@Override
	public PayCashierAlipayResponse parse(String paramString) {
		PayCashierAlipayResponse response = null;
		// On malformed input the stack trace is printed and the response comes back with only the
		// fields set before the failure. A missing errCode reads as 0.
		try {
			response = new PayCashierAlipayResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			response.notify_url = jsonObject.getString("notify_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
