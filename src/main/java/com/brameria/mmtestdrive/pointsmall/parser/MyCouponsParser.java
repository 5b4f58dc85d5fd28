/*
 * Reads errCode and msg into a MyCouponsResponse, then takes the "myOrder" value back as JSON text
 * and parses it into a list of MyCouponsInfo.
 */
package com.brameria.mmtestdrive.pointsmall.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.pointsmall.bean.MyCouponsInfo;
import com.brameria.mmtestdrive.pointsmall.response.MyCouponsResponse;

public class MyCouponsParser extends BaseParser<MyCouponsResponse>{

	@Override
	public MyCouponsResponse parse(String paramString) {
		
		MyCouponsResponse myCouponsResponse = null;
		try {
			myCouponsResponse = new MyCouponsResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			myCouponsResponse.code = jsonObject.getIntValue("errCode");
			myCouponsResponse.msg = jsonObject.getString("msg");
			
			// If "myOrder" is missing, goods is null and parseArray returns null, so
			// myCouponsInfos stays null rather than empty.
			String goods = jsonObject.getString("myOrder");
			
			myCouponsResponse.myCouponsInfos = JSONObject.parseArray(goods, MyCouponsInfo.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myCouponsResponse;
	}

}
