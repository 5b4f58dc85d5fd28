/*
 * Parses a car model reply into a CarTypeRespone whose detailList holds one CarDetailBean per list
 * element, after copying the status code and message.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class CarDetailParser extends BaseParser<CarTypeRespone> {

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone carTypeRespone = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			// The response comes only from this whole-body bind, so if parsing throws before it,
			// the method returns null.
			carTypeRespone = JSONObject.parseObject(json, CarTypeRespone.class);

			carTypeRespone.code = jsonObject.getIntValue("errCode");
			carTypeRespone.msg = jsonObject.getString("msg");

			// Reading list as text and parsing it again turns each element into a typed
			// CarDetailBean.
			String arr = jsonObject.getString("list");

			carTypeRespone.detailList = JSONObject.parseArray(arr, CarDetailBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carTypeRespone;
	}

}
