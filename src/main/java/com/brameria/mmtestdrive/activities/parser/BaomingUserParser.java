/*
 * Reads a JSON reply into a BaomingUserResponse: status code, message and a typed list of
 * BaomingUserBean built from "recordList". Parse errors are caught and logged, and the partly
 * filled response is still returned, so callers must check both the code and the list themselves.
 */
package com.brameria.mmtestdrive.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.activities.bean.BaomingUserBean;
import com.brameria.mmtestdrive.activities.bean.BaomingUserResponse;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class BaomingUserParser extends BaseParser<BaomingUserResponse> {

	@Override
	public BaomingUserResponse parse(String result) {
		BaomingUserResponse response = new BaomingUserResponse();
		try {
			JSONObject object = JSONObject.parseObject(result);
			// An absent "errCode" reads as 0.
			response.code = object.getIntValue("errCode");/* 错误code */
			response.msg = object.getString("msg");

			// If the key is absent, the array is null and the record list
			// is left unset.
			JSONArray recordListarr = object.getJSONArray("recordList");

			if (recordListarr != null) {
				response.recordList = JSON.parseArray(recordListarr.toJSONString(),	BaomingUserBean.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
