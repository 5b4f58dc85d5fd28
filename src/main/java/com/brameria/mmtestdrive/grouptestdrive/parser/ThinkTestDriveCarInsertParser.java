/*
 * Parses a JSON reply into a ThinkTestDriveCarInsertResponse. It takes errCode and msg from the
 * top level, binds the list array to GroupTestDriveListBean objects and binds the cartypes array
 * to CarTypesBean objects, both through fastjson. Exceptions are printed and swallowed, and the
 * partly filled response is returned.
 */
package com.brameria.mmtestdrive.grouptestdrive.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.grouptestdrive.bean.CarTypesBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.response.ThinkTestDriveCarInsertResponse;

public class ThinkTestDriveCarInsertParser extends BaseParser<ThinkTestDriveCarInsertResponse>
{

	@Override
	public ThinkTestDriveCarInsertResponse parse(String paramString)
	{
		ThinkTestDriveCarInsertResponse response = null;
		try
		{
			response = new ThinkTestDriveCarInsertResponse();
			JSONObject json = JSONObject.parseObject(paramString);
			// 错误代码
			response.code = json.getIntValue("errCode");
			response.msg = json.getString("msg");
			response.groupTestDriveListBeans = JSONObject.parseArray(json.getString("list"),
					GroupTestDriveListBean.class);
			// Runs after the list binding, so a failure here leaves carTypesBeans null while
			// groupTestDriveListBeans stays set.
			response.carTypesBeans = JSONObject.parseArray(json.getString("cartypes"), CarTypesBean.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}
