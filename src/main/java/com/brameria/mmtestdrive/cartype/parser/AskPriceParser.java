/*
 * Builds a CarTypeRespone for a price-inquiry reply by reading the status, price, composite score
 * and two counts, then parsing the list array as AskPriceBean entries. Because the response is
 * created before parsing, a JSONException still returns a non-null object holding the fields set
 * up to that point.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.AskPriceBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class AskPriceParser extends BaseParser<CarTypeRespone>{

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone carTypeRespone = new CarTypeRespone();;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			carTypeRespone.code = jsonObject.getIntValue("errCode");
			carTypeRespone.msg = jsonObject.getString("msg");
			// price stays a string; the Value getters give 0 when their key is missing.
			carTypeRespone.price = jsonObject.getString("price");
			carTypeRespone.composite = jsonObject.getFloatValue("composite");
			carTypeRespone.driveNum = jsonObject.getIntValue("driveNum");
			carTypeRespone.priceNum = jsonObject.getIntValue("priceNum");
			
			// Reading list as text and parsing it again turns each element into an AskPriceBean.
			String arr = jsonObject.getString("list");
			carTypeRespone.askPricelist = JSONObject.parseArray(arr, AskPriceBean.class);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return carTypeRespone;
	}

}
