/*
 * Parses a car type reply into a CarTypeRespone whose carTypeBeans list holds one CartypeBean per
 * list element, after copying the status code and message.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class CarTypeParser extends BaseParser<CarTypeRespone> {

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone loginRespone = null;
		try {
			// The empty response is returned only if a JSONException occurs before the next bind
			// succeeds; otherwise the bound object replaces it.
			loginRespone = new CarTypeRespone();
			JSONObject jsonObject = JSONObject.parseObject(json);
			loginRespone = JSONObject.parseObject(json, CarTypeRespone.class);
			loginRespone.code = jsonObject.getIntValue("errCode");
			loginRespone.msg = jsonObject.getString("msg");

			String arr = jsonObject.getString("list");

			// Reading list as text and parsing it again turns each element into a CartypeBean.
			loginRespone.carTypeBeans = JSONObject.parseArray(arr, CartypeBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginRespone;
	}

}
