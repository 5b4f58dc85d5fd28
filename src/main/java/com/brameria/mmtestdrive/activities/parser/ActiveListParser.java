/*
 * Converts a JSON reply into an ActiveRespone with a status code, a message and a list of
 * ActiveBean records taken from "recordList". A JSONException is only logged, and the response is
 * still returned, filled up to the point of failure.
 */
package com.brameria.mmtestdrive.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class ActiveListParser extends BaseParser<ActiveRespone> {

	@Override
	public ActiveRespone parse(String result) {

		ActiveRespone response = new ActiveRespone();
		try {
			JSONObject object = JSONObject.parseObject(result);
			response.code = object.getIntValue("errCode");/* 错误code */
			response.msg = object.getString("msg");

			// A missing "recordList" makes recordListarr null; recordList is then left unset.
			JSONArray recordListarr = object.getJSONArray("recordList");

			if (recordListarr != null) {
				// The array is written back to text and parsed again to get typed ActiveBean
				// objects.
				response.recordList = JSON.parseArray(recordListarr.toJSONString(),
						ActiveBean.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;

	}

}
