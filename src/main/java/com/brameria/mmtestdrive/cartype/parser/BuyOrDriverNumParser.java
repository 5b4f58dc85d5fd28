/*
 * Reads a reply holding drive and buy counts. The status code and message go on the response, and
 * the same body is bound again into a BuyOrDriverNumBean. Any exception is printed, and the partly
 * filled response is returned.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.BuyOrDriverNumBean;
import com.brameria.mmtestdrive.cartype.response.BuyOrDriverNumResponse;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class BuyOrDriverNumParser extends BaseParser<BuyOrDriverNumResponse>{

	@Override
	public BuyOrDriverNumResponse parse(String json) {
		BuyOrDriverNumResponse buyOrDriverNumResponse = null;
		try {
			buyOrDriverNumResponse = new BuyOrDriverNumResponse();
			
			JSONObject jsonObject = JSONObject.parseObject(json);
			buyOrDriverNumResponse.code = jsonObject.getIntValue("errCode");
			buyOrDriverNumResponse.msg = jsonObject.getString("msg");
			
			// The counts sit at the top level of the body, so the whole JSON text is bound rather
			// than a nested key.
			buyOrDriverNumResponse.buyOrDriverNumBean = JSONObject.parseObject(json, BuyOrDriverNumBean.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buyOrDriverNumResponse;
	}

}
