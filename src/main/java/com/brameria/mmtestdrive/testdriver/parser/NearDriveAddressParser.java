/*
 * Parses the nearby test-drive location response into a NearDriveAddressResponse, reading code,
 * message, title and address from the top-level JSON object.
 */
package com.brameria.mmtestdrive.testdriver.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.testdriver.response.NearDriveAddressResponse;

/**
 * 附近试驾地点解析类
 */
public class NearDriveAddressParser extends BaseParser<NearDriveAddressResponse> {

	@Override
	public NearDriveAddressResponse parse(String paramString) {
		NearDriveAddressResponse response = null;
		try {
			response = new NearDriveAddressResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
			response.title = jsonObject.getString("title");
			response.address = jsonObject.getString("address");
		} catch (Exception e) {
			// A parse failure is only logged, leaving the fields set so far and the rest at their
			// defaults.
			e.printStackTrace();
		}
		return response;
	}
}
