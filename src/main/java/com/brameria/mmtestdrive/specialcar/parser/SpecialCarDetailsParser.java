/*
 * Reads one special car's detail reply into a SpecialCarDetailsResponse. It copies errCode, msg
 * and fourteen string fields by key, then parses carImage again into ImagesBean objects.
 */
package com.brameria.mmtestdrive.specialcar.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.specialcar.response.SpecialCarDetailsResponse;

/**
 * 特价车详情解析类
 * 
 */
public class SpecialCarDetailsParser extends BaseParser<SpecialCarDetailsResponse> {
	@Override
	public SpecialCarDetailsResponse parse(String paramString) {
		SpecialCarDetailsResponse response = null;
		try {
			response = new SpecialCarDetailsResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			// getIntValue yields 0 when errCode is absent, so a reply without it looks the same as
			// one that carries 0.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			response.num = jsonObject.getString("num");
			response.name = jsonObject.getString("name");
			response.title = jsonObject.getString("title");
			response.price = jsonObject.getString("price");
			response.bareCar = jsonObject.getString("bareCar");
			response.city = jsonObject.getString("city");
			response.startTime = jsonObject.getString("startTime");
			response.endTime = jsonObject.getString("endTime");
			response.configure = jsonObject.getString("configure");
			response.instruction = jsonObject.getString("instruction");
			response.type = jsonObject.getString("type");
			response.payment = jsonObject.getString("payment");
			response.reduceprice = jsonObject.getString("reduceprice");
			// Times are kept as the raw strings sent; startTime, endTime and nowTime are not
			// parsed here.
			response.nowTime = jsonObject.getString("nowTime");
			// The image array is read back as JSON text and parsed on its own. If that fails, the
			// exception is printed and the response keeps every field set above.
			String jsonArray =  jsonObject.getString("carImage");
			response.carImage = JSONObject.parseArray(jsonArray, ImagesBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
