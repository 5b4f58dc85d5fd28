/*
 * Parses JSON reply text into a UserOrderResponse with code from errCode, msg, nowTime and the
 * "list" array as UserOrderBean objects.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.order.response.UserOrderResponse;

public class UserOrderParser extends BaseParser<UserOrderResponse> {

	@Override
	public UserOrderResponse parse(String paramString) {
		UserOrderResponse userOrderResponse = null;
		try {
			userOrderResponse = new UserOrderResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			userOrderResponse.code = jsonObject.getIntValue("errCode");
			userOrderResponse.msg = jsonObject.getString("msg");
			
			userOrderResponse.nowTime=jsonObject.getString("nowTime");
			
			JSONArray lists=jsonObject.getJSONArray("list");
			// With no "list" key, lists is null and toString throws; the catch absorbs that, so
			// userOrderBeans stays null while code, msg and nowTime are kept.
			userOrderResponse.userOrderBeans = JSONObject.parseArray(
					lists.toString(), UserOrderBean.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userOrderResponse;
	}

}
