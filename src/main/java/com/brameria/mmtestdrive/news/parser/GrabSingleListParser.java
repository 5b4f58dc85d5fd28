/*
 * Turns a server reply string into a GrabSingleListResponse by reading errCode, msg and nowTime
 * from the top-level JSON object, then binding the "list" array to GrabSingleListBean objects. On
 * any exception the stack trace is printed and the response filled so far is returned.
 */
package com.brameria.mmtestdrive.news.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.news.bean.GrabSingleListBean;
import com.brameria.mmtestdrive.news.response.GrabSingleListResponse;

/**
 * 抄单列表解析类
 */
public class GrabSingleListParser extends BaseParser<GrabSingleListResponse> {

	@Override
	public GrabSingleListResponse parse(String result) {
		GrabSingleListResponse grabSingleListResponse = null;

		try {
			grabSingleListResponse = new GrabSingleListResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			// fastjson's getIntValue gives 0 when errCode is absent.
			grabSingleListResponse.code = jsonObject.getIntValue("errCode");
			grabSingleListResponse.msg = jsonObject.getString("msg");
			grabSingleListResponse.nowTime = jsonObject.getString("nowTime");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// The array is written back to text and parsed again so each element binds to
			// GrabSingleListBean. If "list" is missing, jsonArray is null and this line throws,
			// which leaves code, msg and nowTime set but the bean list null.
			grabSingleListResponse.grabSingleListBeans = JSONObject.parseArray(
					jsonArray.toString(), GrabSingleListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return grabSingleListResponse;
	}

}
