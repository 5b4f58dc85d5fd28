/*
 * Turns a JSON reply into an ActiveRespone holding the status code, message, one ActiveDetailBean
 * and an optional list of LookUserBean entries. A JSONException from malformed JSON is caught and
 * logged, so the caller still gets a response with whatever fields were set before the failure.
 */
package com.brameria.mmtestdrive.activities.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.activities.bean.ActiveDetailBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.activities.bean.LookUserBean;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

public class ActiveDetailParser extends BaseParser<ActiveRespone> {

	@Override
	public ActiveRespone parse(String result) {

		ActiveRespone response = new ActiveRespone();
		try {
			JSONObject object = JSONObject.parseObject(result);
			// getIntValue yields 0 when "errCode" is absent, so a reply without the key reads the
			// same as code 0.
			response.code = object.getIntValue("errCode");/* 错误code */
			response.msg = object.getString("msg");

			String activity = object.getString("activity");

			response.activity = JSON.parseObject(activity,
					ActiveDetailBean.class);

			// If "lookUserList" is missing, recordListarr is null and lookUserList is left
			// at its default.
			JSONArray recordListarr = object.getJSONArray("lookUserList");

			if (recordListarr != null) {
				response.lookUserList = JSON.parseArray(
						recordListarr.toJSONString(), LookUserBean.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;

	}

}
