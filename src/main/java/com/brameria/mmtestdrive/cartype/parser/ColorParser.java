/*
 * Parses a color reply into a CarTypeRespone whose colorList holds one ColorBean per element of
 * the list array. It binds the whole body first, then copies the status code and message. A
 * JSONException is printed, and the partial result, possibly null, is returned.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.ColorBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class ColorParser extends BaseParser<CarTypeRespone>{

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone colorRespone = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			colorRespone = JSONObject.parseObject(json, CarTypeRespone.class);
			
			colorRespone.code = jsonObject.getIntValue("errCode");
			colorRespone.msg = jsonObject.getString("msg");
			
			String colorList = jsonObject.getString("list");
			// When list is absent, parsing is skipped and colorList keeps whatever the whole-body
			// bind set.
			if(colorList != null){
				colorRespone.colorList = JSONObject.parseArray(colorList, ColorBean.class);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return colorRespone;
	}

}
