/*
 * Turns a JSON reply into a PayCashierUnionResponse holding errCode, msg and the tn field.
 */
package com.brameria.mmtestdrive.specialcar.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.specialcar.response.PayCashierUnionResponse;

/**
 * 银联收银台解析类
 * 
 */
public class PayCashierUnionParser extends BaseParser<PayCashierUnionResponse> {

	@Override
	public PayCashierUnionResponse parse(String paramString) {
		PayCashierUnionResponse response = null;
		// Any parse failure is printed and swallowed, so callers still get a non-null response
		// whose unset fields keep their defaults. If errCode is absent, getIntValue gives 0.
		try {
			response = new PayCashierUnionResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			response.tn = jsonObject.getString("tn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
