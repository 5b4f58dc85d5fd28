/*
 * Reads a server reply's JSON into a GrabReceiveFResponse. It copies errCode and msg and wraps the
 * result object's isReceiveF string in a one-element list of GrabReceiveFBean.
 */
package com.brameria.mmtestdrive.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.setting.bean.GrabReceiveFBean;
import com.brameria.mmtestdrive.setting.response.GrabReceiveFResponse;

import java.util.ArrayList;
import java.util.List;

public class GrabReceiveFParser extends BaseParser<GrabReceiveFResponse> {

	@Override
	public GrabReceiveFResponse parse(String sincerity) {
		GrabReceiveFResponse response = null;
		try {
			response = new GrabReceiveFResponse();
			JSONObject jsonObject = JSONObject.parseObject(sincerity);
			// A missing errCode reads as 0 through getIntValue.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			JSONObject result = jsonObject.getJSONObject("result");
			// A reply without result leaves grabReceiveFBeans null.
			if (result != null) {

				List<GrabReceiveFBean> grabReceiveFBeans = new ArrayList<GrabReceiveFBean>();
				GrabReceiveFBean pushReceiveBean = new GrabReceiveFBean();
				pushReceiveBean.isReceiveF = result.getString("isReceiveF");
				grabReceiveFBeans.add(pushReceiveBean);

				response.grabReceiveFBeans = grabReceiveFBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
