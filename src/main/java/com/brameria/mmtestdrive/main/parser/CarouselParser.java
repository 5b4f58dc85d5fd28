/*
 * Turns the carousel JSON reply into a CarouselResponse, with the status from errCode, the message
 * from msg and the entries from list.
 */
package com.brameria.mmtestdrive.main.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.main.response.CarouselResponse;

/**
 * 轮播活动的解析类
 * 
 */
public class CarouselParser extends BaseParser<CarouselResponse>
{

	@Override
	public CarouselResponse parse(String paramString)
	{
		CarouselResponse result = null;
		try
		{
			// The response is created before parsing starts, so on a failure the method returns it
			// with whatever fields were set so far, not null.
			result = new CarouselResponse();
			JSONObject jsonObject_tmp = JSONObject.parseObject(paramString);
			result.code = jsonObject_tmp.getIntValue("errCode");
			result.msg = jsonObject_tmp.getString("msg");
			result.carouselInfos = JSONObject.parseArray(jsonObject_tmp.getString("list"), CarouselInfo.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
