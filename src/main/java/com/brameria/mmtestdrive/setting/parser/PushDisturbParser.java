/*
 * Maps a server reply's JSON onto PushDisturbResponse. errCode and msg are copied, and isDisturb,
 * toTime and fromTime from the result object fill one PushDisturbBean, stored as the only item of
 * pushDisturbBeans.
 */
package com.brameria.mmtestdrive.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.setting.bean.PushDisturbBean;
import com.brameria.mmtestdrive.setting.response.PushDisturbResponse;

import java.util.ArrayList;
import java.util.List;

public class PushDisturbParser extends BaseParser<PushDisturbResponse> {

	@Override
	public PushDisturbResponse parse(String sincerity) {
		PushDisturbResponse response = null;
		try {
			response = new PushDisturbResponse();
			JSONObject jsonObject = JSONObject.parseObject(sincerity);
			// getIntValue gives 0 if errCode is missing.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			JSONObject result = jsonObject.getJSONObject("result");
			// No result object means pushDisturbBeans stays null.
			if (result != null) {
				List<PushDisturbBean> pushDisturbBeans = new ArrayList<PushDisturbBean>();
				PushDisturbBean pushDisturbBean = new PushDisturbBean();
				pushDisturbBean.isDisturb = result.getString("isDisturb");
				pushDisturbBean.toTime = result.getString("toTime");
				pushDisturbBean.fromTime = result.getString("fromTime");
				pushDisturbBeans.add(pushDisturbBean);
				response.pushDisturbBeans = pushDisturbBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
