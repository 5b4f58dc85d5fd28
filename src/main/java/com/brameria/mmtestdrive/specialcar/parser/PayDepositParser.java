/*
 * Reads a deposit-payment reply into a PayDepositResponse with errCode, msg, two count strings and
 * two user lists. Each list is taken out as raw JSON text with getString and then parsed again
 * into UserInfoBean objects.
 */
package com.brameria.mmtestdrive.specialcar.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.specialcar.bean.UserInfoBean;
import com.brameria.mmtestdrive.specialcar.response.PayDepositResponse;

/**
 * 支付定金解析类
 * 
 */
public class PayDepositParser extends BaseParser<PayDepositResponse> {

	@Override
	public PayDepositResponse parse(String paramString) {
		PayDepositResponse response = null;
		// A failure at any step, such as looklist not being an array, is printed, and the partly
		// filled response is still returned, so paymentlist may stay unset.
		try {
			response = new PayDepositResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			response.looknum = jsonObject.getString("looknum");
			response.paymentnum = jsonObject.getString("paymentnum");
			String jsonArray1 = jsonObject.getString("looklist");
			response.looklist = JSONObject.parseArray(jsonArray1,UserInfoBean.class);
			String jsonArray2 = jsonObject.getString("paymentlist");
			response.paymentlist = JSONObject.parseArray(jsonArray2,UserInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
