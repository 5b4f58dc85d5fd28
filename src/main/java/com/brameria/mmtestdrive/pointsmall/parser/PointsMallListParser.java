/*
 * Fills a PointsMallListResponse from errCode and msg, then binds the "goods" array, taken as a
 * JSON string, to a list of PointsMallListInfo.
 */
package com.brameria.mmtestdrive.pointsmall.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallListInfo;
import com.brameria.mmtestdrive.pointsmall.response.PointsMallListResponse;

public class PointsMallListParser extends BaseParser<PointsMallListResponse>{

	@Override
	public PointsMallListResponse parse(String paramString) {
		
		PointsMallListResponse pointsMallListResponse = null;
		// A parse error is caught and printed, and the caller gets the response only as far as it
		// was filled, so pointsMallListInfos may be null and code 0.
		try {
			pointsMallListResponse = new PointsMallListResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			pointsMallListResponse.code = jsonObject.getIntValue("errCode");
			pointsMallListResponse.msg = jsonObject.getString("msg");
			
			String goods = jsonObject.getString("goods");
			
			pointsMallListResponse.pointsMallListInfos = JSONObject.parseArray(goods, PointsMallListInfo.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointsMallListResponse;
	}

}
