/*
 * Builds a NewPriceNumResponse from a reply string by copying errCode, msg and the num field of
 * the top-level JSON object. On any exception the stack trace is printed and the response as
 * filled so far is returned.
 */
package com.brameria.mmtestdrive.news.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.news.response.NewPriceNumResponse;

/**
 * 最新成交价数量解析类
 */
public class NewPriceNumParser extends BaseParser<NewPriceNumResponse> {

	@Override
	public NewPriceNumResponse parse(String result) {
		NewPriceNumResponse newPriceNumResponse = null;

		try {
			newPriceNumResponse = new NewPriceNumResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			newPriceNumResponse.code = jsonObject.getIntValue("errCode");
			newPriceNumResponse.msg = jsonObject.getString("msg");
			newPriceNumResponse.num = jsonObject.getString("num");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newPriceNumResponse;
	}

}
