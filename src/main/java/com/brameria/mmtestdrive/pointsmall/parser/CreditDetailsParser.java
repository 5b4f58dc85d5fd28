/*
 * Turns a JSON response string into a CreditDetailsResponse. The top-level errCode and msg go to
 * the inherited response fields, and the nested "goods" object is copied key by key into one
 * CreditDetailsInfo.
 */
package com.brameria.mmtestdrive.pointsmall.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.pointsmall.bean.CreditDetailsInfo;
import com.brameria.mmtestdrive.pointsmall.response.CreditDetailsResponse;

public class CreditDetailsParser extends BaseParser<CreditDetailsResponse>{

	@Override
	public CreditDetailsResponse parse(String paramString) {
		
		CreditDetailsResponse creditDetailsResponse = null;
		// Any failure here, such as malformed text or a missing "goods" object, is printed and
		// swallowed. The response built so far is still returned, possibly with code and msg set
		// but creditDetailsInfo null.
		try {
			creditDetailsResponse = new CreditDetailsResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			// getIntValue yields 0 when errCode is absent.
			creditDetailsResponse.code = jsonObject.getIntValue("errCode");
			creditDetailsResponse.msg = jsonObject.getString("msg");
			
			JSONObject goods = jsonObject.getJSONObject("goods");
			
			CreditDetailsInfo info = new CreditDetailsInfo();
			info.createTime = goods.getString("createTime");
			info.malltypeId = goods.getString("malltypeId");
			info.state = goods.getString("state");
			info.image = goods.getString("image");
			info.fromTime = goods.getString("fromTime");
			info.type = goods.getString("type");
			info.toTime = goods.getString("toTime");
			info.isnormal = goods.getString("isnormal");
			info.integral = goods.getString("integral");
			info.id = goods.getString("id");
			info.content = goods.getString("content");
			info.num = goods.getString("num");
			info.name = goods.getString("name");
			info.money = goods.getString("money");
			info.instruction = goods.getString("instruction");
			
			creditDetailsResponse.creditDetailsInfo = info;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creditDetailsResponse;
	}

}
