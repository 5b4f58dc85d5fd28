/*
 * Turns JSON reply text into a BuyCarOrderResponse: errCode becomes code, msg is copied, and the
 * "list" array is bound to BuyCarOrderBean objects.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;
import com.brameria.mmtestdrive.order.response.BuyCarOrderResponse;

public class BuyCarOrderParser extends BaseParser<BuyCarOrderResponse> {

	@Override
	public BuyCarOrderResponse parse(String paramString) {
		BuyCarOrderResponse buyCarOrderResponse = null;
		try {
			buyCarOrderResponse = new BuyCarOrderResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			// getIntValue yields 0 when errCode is absent.
			buyCarOrderResponse.code = jsonObject.getIntValue("errCode");
			buyCarOrderResponse.msg = jsonObject.getString("msg");
			buyCarOrderResponse.buyCarOrderBeans = JSONObject.parseArray(jsonObject.getString("list"),
					BuyCarOrderBean.class);
		} catch (Exception e) {
			// A parse failure is only printed, so fields set before it stay and the caller gets a
			// partly filled response.
			e.printStackTrace();
		}

		return buyCarOrderResponse;
	}

}
