/*
 * Parses the companion driver list into a ChooseBeautyResponse: code and message from the top
 * level, and the "list" array as ChooseBeautyBean objects. fastjson fills each bean's nested
 * images list from the same JSON.
 */
package com.brameria.mmtestdrive.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.testdriver.response.ChooseBeautyResponse;

/**
 * 美女陪驾列表解析类："list" 数组转为 ChooseBeautyBean(含 images)
 */
public class ChooseBeautyParser extends BaseParser<ChooseBeautyResponse> {

	@Override
	public ChooseBeautyResponse parse(String paramString) {
		ChooseBeautyResponse response = null;
		try {
			response = new ChooseBeautyResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			// A missing "list" key gives null here, so chooseBeautyBeans can be null even when the
			// code reports success.
			response.chooseBeautyBeans = JSON.parseArray(jsonObject.getString("list"), ChooseBeautyBean.class);
		} catch (Exception e) {
			// Failures are only logged; the caller gets whatever fields were set before the
			// failure.
			e.printStackTrace();
		}
		return response;
	}
}
