/*
 * Converts a server reply's JSON into PushReceiveResponse. errCode and msg come from the top
 * level, and the result object's isReceive string becomes the one PushReceiveBean in
 * pushReceiveBeans.
 */
package com.brameria.mmtestdrive.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.setting.bean.PushReceiveBean;
import com.brameria.mmtestdrive.setting.response.PushReceiveResponse;

import java.util.ArrayList;
import java.util.List;

public class PushReceiveParser extends BaseParser<PushReceiveResponse> {

	@Override
	public PushReceiveResponse parse(String sincerity) {
		PushReceiveResponse response = null;
		try {
			response = new PushReceiveResponse();
			JSONObject jsonObject = JSONObject.parseObject(sincerity);
			// An absent errCode becomes 0.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			JSONObject result = jsonObject.getJSONObject("result");
			// When result is missing, pushReceiveBeans is left null.
			if (result != null) {

				List<PushReceiveBean> pushReceiveBeans = new ArrayList<PushReceiveBean>();
				PushReceiveBean pushReceiveBean = new PushReceiveBean();
				pushReceiveBean.isReceive = result.getString("isReceive");
				pushReceiveBeans.add(pushReceiveBean);

				response.pushReceiveBeans = pushReceiveBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
