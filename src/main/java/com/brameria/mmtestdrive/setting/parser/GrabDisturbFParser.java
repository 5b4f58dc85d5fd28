/*
 * Turns a server reply's JSON into a GrabDisturbFResponse. The top-level errCode and msg go onto
 * the response. The result object's isDisturbF, toTimeF and fromTimeF fill one bean, which becomes
 * the only entry of grabDisturbFBeans.
 */
package com.brameria.mmtestdrive.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.setting.bean.GrabDisturbFBean;
import com.brameria.mmtestdrive.setting.response.GrabDisturbFResponse;

import java.util.ArrayList;
import java.util.List;

public class GrabDisturbFParser extends BaseParser<GrabDisturbFResponse> {

	@Override
	public GrabDisturbFResponse parse(String sincerity) {
		GrabDisturbFResponse response = null;
		try {
			response = new GrabDisturbFResponse();
			JSONObject jsonObject = JSONObject.parseObject(sincerity);

			// getIntValue yields 0 when errCode is absent.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			JSONObject result = jsonObject.getJSONObject("result");
			// Without a result object the bean list stays null.
			if (result != null) {

				List<GrabDisturbFBean> grabDisturbFBeans = new ArrayList<GrabDisturbFBean>();
				GrabDisturbFBean grabDisturbFBean = new GrabDisturbFBean();
				grabDisturbFBean.isDisturbF = result.getString("isDisturbF");
				grabDisturbFBean.toTimeF = result.getString("toTimeF");
				grabDisturbFBean.fromTimeF = result.getString("fromTimeF");
				grabDisturbFBeans.add(grabDisturbFBean);

				response.grabDisturbFBeans = grabDisturbFBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
