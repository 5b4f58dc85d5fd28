/*
 * Parses the driver list response into a TestDriverRespone: error code and message from the top
 * level, and the "list" array as CarDriveBean objects.
 */
package com.brameria.mmtestdrive.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;

/**
 * 赛单列表解析类："list" 数组转为 CarDriveBean
 */
public class CarDriveParser extends BaseParser<TestDriverRespone> {

	@Override
	public TestDriverRespone parse(String paramString) {
		TestDriverRespone response = null;
		try {
			response = new TestDriverRespone();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			response.carDriveBeans = JSON.parseArray(jsonObject.getString("list"), CarDriveBean.class);
		} catch (Exception e) {
			// A parse failure is only logged. The response is still returned, with the fields set
			// before the failure and the rest at their defaults.
			e.printStackTrace();
		}
		return response;
	}
}
