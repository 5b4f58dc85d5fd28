/*
 * Parses a JSON reply into a ThinkCarTypeListResponse. errCode and msg come from the top level.
 * Each element of the testDriveCar array is copied by hand into a ThinkCarTypeListBean, with
 * carModel renamed to carTypeName and image renamed to imageUrl. Exceptions are printed and
 * swallowed, and the partly filled response is returned.
 */
package com.brameria.mmtestdrive.grouptestdrive.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.grouptestdrive.bean.ThinkCarTypeListBean;
import com.brameria.mmtestdrive.grouptestdrive.response.ThinkCarTypeListResponse;

import java.util.ArrayList;
import java.util.List;

public class ThinkCarTypeListParser extends BaseParser<ThinkCarTypeListResponse>
{

	@Override
	public ThinkCarTypeListResponse parse(String paramString)
	{
		ThinkCarTypeListResponse response = null;
		try
		{
			response = new ThinkCarTypeListResponse();
			JSONObject json = JSONObject.parseObject(paramString);
			// 错误代码
			response.code = json.getIntValue("errCode");
			response.msg = json.getString("msg");
			JSONArray jsonArrCarType = json.getJSONArray("testDriveCar");
			// A missing testDriveCar array leaves the list field null, while an empty array yields
			// an empty list.
			if (jsonArrCarType != null)
			{
				List<ThinkCarTypeListBean> thinkCarTypeListBeans = new ArrayList<ThinkCarTypeListBean>();
				JSONObject jsonCarType;
				for (int i = 0; i < jsonArrCarType.size(); i++)
				{
					ThinkCarTypeListBean thinkCarTypeListBean = new ThinkCarTypeListBean();
					// The cast expects each element to be a JSON object, and any other element
					// type throws here.
					jsonCarType = (JSONObject) jsonArrCarType.get(i);

					thinkCarTypeListBean.id = jsonCarType.getString("id");
					thinkCarTypeListBean.carTypeName = jsonCarType.getString("carModel");
					thinkCarTypeListBean.imageUrl = jsonCarType.getString("image");

					thinkCarTypeListBeans.add(thinkCarTypeListBean);
				}
				// The list is attached only after the loop finishes, so an exception inside the
				// loop leaves the field null rather than half filled.
				response.thinkCarTypeListBeans = thinkCarTypeListBeans;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}
