/*
 * Parses the special-car list reply. errCode and msg go to SpecialCarResponse, and the list array
 * is mapped by field name onto SpecialCarBean objects for SpecialCarAdapter.
 */
package com.brameria.mmtestdrive.specialcar.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.specialcar.response.SpecialCarResponse;

/**
 * 特价车列表解析类
 * 
 */
public class SpecialCarParser extends BaseParser<SpecialCarResponse> {
	@Override
	public SpecialCarResponse parse(String paramString) {
		SpecialCarResponse response = null;
		try {
			response = new SpecialCarResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			// The array is taken as text and handed to parseArray. On any error the trace is
			// printed and specialCarBeans keeps its default.
			String jsonArray = jsonObject.getString("list");
			response.specialCarBeans = JSONObject.parseArray(jsonArray, SpecialCarBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
