/*
 * Parses JSON reply text into a ShopWaitingConfirmResponse with code from errCode, msg, the
 * nowTime string, and the "list" array as ShopWaitingConfirmBean objects.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.ShopWaitingConfirmBean;
import com.brameria.mmtestdrive.order.response.ShopWaitingConfirmResponse;

public class ShopWaitingConfirmParser extends
		BaseParser<ShopWaitingConfirmResponse> {

	@Override
	public ShopWaitingConfirmResponse parse(String paramString) {
		ShopWaitingConfirmResponse shopWaitingConfirmResponse = null;
		try {
			shopWaitingConfirmResponse = new ShopWaitingConfirmResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			shopWaitingConfirmResponse.code = jsonObject.getIntValue("errCode");
			shopWaitingConfirmResponse.msg = jsonObject.getString("msg");
			
			shopWaitingConfirmResponse.nowTime=jsonObject.getString("nowTime");
			
			// getJSONArray returns null when "list" is missing, and the check below then leaves
			// shopWaitingConfirmBeans null instead of throwing.
			JSONArray lists=jsonObject.getJSONArray("list");
			if (lists!=null) {
				shopWaitingConfirmResponse.shopWaitingConfirmBeans = JSONObject.parseArray(
						lists.toString(), ShopWaitingConfirmBean.class);
			}
		} catch (Exception e) {
			// Other failures are printed, and the partly filled response is still returned.
			e.printStackTrace();
		}

		return shopWaitingConfirmResponse;
	}

}
