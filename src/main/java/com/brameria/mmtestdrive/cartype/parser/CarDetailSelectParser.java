/*
 * Parses a car selection reply: it copies the status, message and carpriceId, then parses the list
 * array into CarListBean groups. The response exists before parsing starts, so a JSONException
 * returns a non-null object holding the fields set so far.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.CarListBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class CarDetailSelectParser extends BaseParser<CarTypeRespone>{

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone carTypeRespone = new CarTypeRespone();;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			
			carTypeRespone.code = jsonObject.getIntValue("errCode");
			carTypeRespone.msg = jsonObject.getString("msg");
			
			// carpriceId is copied as a string from the top level, beside the list.
			carTypeRespone.carpriceId = jsonObject.getString("carpriceId");
			
			String arr = jsonObject.getString("list");

			// Each list element becomes a CarListBean, and fastjson binds its nested cars array
			// into CarBean entries.
			carTypeRespone.carListBean = JSONObject.parseArray(arr, CarListBean.class);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return carTypeRespone;
	}

}
