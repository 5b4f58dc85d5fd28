/*
 * Builds a ShopOrderSelectionResponse from JSON reply text, taking errCode as code, msg, and the
 * "list" array as ShopOrderSelectionBean objects.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;
import com.brameria.mmtestdrive.order.response.ShopOrderSelectionResponse;

public class ShopOrderSelectionParser extends
		BaseParser<ShopOrderSelectionResponse> {

	@Override
	public ShopOrderSelectionResponse parse(String paramString) {
		ShopOrderSelectionResponse shopOrderSelectionResponse = null;
		try {
			shopOrderSelectionResponse = new ShopOrderSelectionResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			shopOrderSelectionResponse.code = jsonObject.getIntValue("errCode");
			shopOrderSelectionResponse.msg = jsonObject.getString("msg");

			String lists = jsonObject.getString("list");
			// If binding the list throws, code and msg are already set and shopOrderSelectionBeans
			// stays null, because the catch below only prints the error and the response is still
			// returned.
			shopOrderSelectionResponse.shopOrderSelectionBeans = JSON
					.parseArray(lists, ShopOrderSelectionBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shopOrderSelectionResponse;
	}

}
