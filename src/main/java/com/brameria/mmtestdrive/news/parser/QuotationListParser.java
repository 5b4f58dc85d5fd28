/*
 * Parses a reply string into a QuotationListResponse, taking errCode and msg from the top level
 * and binding the "list" array to QuotationListBean objects. On any exception the stack trace is
 * printed and the partly filled response is returned.
 */
package com.brameria.mmtestdrive.news.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.news.response.QuotationListResponse;

/**
 * 报价单列表解析类
 */
public class QuotationListParser extends BaseParser<QuotationListResponse> {

	@Override
	public QuotationListResponse parse(String result) {
		QuotationListResponse quotationListResponse = null;
		
		try {
			quotationListResponse = new QuotationListResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			quotationListResponse.code = jsonObject.getIntValue("errCode");
			quotationListResponse.msg = jsonObject.getString("msg");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// If "list" is absent, jsonArray is null and toString throws, so the bean list stays
			// null while code and msg keep their values.
			quotationListResponse.quotationListBeans = JSONObject.parseArray(jsonArray.toString(), QuotationListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return quotationListResponse;
	}

}
