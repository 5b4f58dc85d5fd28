/*
 * Parses a reply string into a PriceParityListResponse holding errCode, msg and the "list" field
 * bound to PriceParityListBean objects. Exceptions are printed and the response built so far is
 * returned, so the result is null only if the constructor itself throws.
 */
package com.brameria.mmtestdrive.news.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.news.response.PriceParityListResponse;

/**
 * 精价成交单解析类
 */
public class PriceParityListParser extends BaseParser<PriceParityListResponse> {

	@Override
	public PriceParityListResponse parse(String result) {
		PriceParityListResponse priceParityListResponse = null;

		try {
			priceParityListResponse = new PriceParityListResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			priceParityListResponse.code = jsonObject.getIntValue("errCode");
			priceParityListResponse.msg = jsonObject.getString("msg");
			// getString on "list" yields its JSON text, which parseArray binds element by element.
			String lists = jsonObject.getString("list");
			priceParityListResponse.priceParityListBeans = JSON.parseArray(
					lists, PriceParityListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return priceParityListResponse;
	}

}
