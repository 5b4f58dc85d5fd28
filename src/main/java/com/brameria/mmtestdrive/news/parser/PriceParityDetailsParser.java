/*
 * Parses a detail reply into a PriceParityDetailsResponse. It reads errCode and msg, then price,
 * driveNum, buyNum and composite as strings, and finally binds the "list" field to
 * PriceParityDetailsBean objects. Fields are set in that order, so an exception part way leaves
 * the later ones unset. The exception is printed and the partly filled response is returned.
 */
package com.brameria.mmtestdrive.news.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;
import com.brameria.mmtestdrive.news.response.PriceParityDetailsResponse;

/**
 * 精价成交单详情解析类
 */
public class PriceParityDetailsParser extends
		BaseParser<PriceParityDetailsResponse> {

	@Override
	public PriceParityDetailsResponse parse(String result) {
		PriceParityDetailsResponse priceParityDetailsResponse = null;
		try {
			priceParityDetailsResponse = new PriceParityDetailsResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			priceParityDetailsResponse.code = jsonObject.getIntValue("errCode");
			priceParityDetailsResponse.msg = jsonObject.getString("msg");
			priceParityDetailsResponse.price = jsonObject.getString("price");
			priceParityDetailsResponse.driveNum = jsonObject
					.getString("driveNum");
			priceParityDetailsResponse.buyNum = jsonObject.getString("buyNum");
			priceParityDetailsResponse.composite = jsonObject
					.getString("composite");

			// The list is read as raw JSON text rather than as a JSONArray and is handed straight
			// to JSON.parseArray for binding.
			String lists = jsonObject.getString("list");
			priceParityDetailsResponse.priceParityDetailsBeans = JSON
					.parseArray(lists, PriceParityDetailsBean.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return priceParityDetailsResponse;
	}

}
