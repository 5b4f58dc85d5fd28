/*
 * Maps JSON reply text onto a ShopOrderResponse: errCode becomes code, msg is copied, and the
 * "list" array is bound to ShopOrderBean objects, with parse errors printed rather than thrown to
 * the caller.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.order.response.ShopOrderResponse;

public class ShopOrderParser extends BaseParser<ShopOrderResponse> {

	@Override
	public ShopOrderResponse parse(String paramString) {
		ShopOrderResponse shopOrderResponse = null;
		try {
			shopOrderResponse = new ShopOrderResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			shopOrderResponse.code = jsonObject.getIntValue("errCode");
			shopOrderResponse.msg = jsonObject.getString("msg");

			// The array is read back as JSON text and then handed to fastjson, which binds each
			// element to a ShopOrderBean.
			String lists = jsonObject.getString("list");
			shopOrderResponse.shopOrderBeans = JSON.parseArray(lists,
					ShopOrderBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shopOrderResponse;
	}

}
