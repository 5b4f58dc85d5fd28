/*
 * Parses a JSON reply into a GroupTestDriveListResponse, taking errCode and msg from the top level
 * and binding the recordList array to GroupTestDriveListBean objects through fastjson. Exceptions
 * are printed and swallowed, so the response that comes back may be only partly filled.
 */
package com.brameria.mmtestdrive.grouptestdrive.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveListResponse;

public class GroupTestDriveListParser extends BaseParser<GroupTestDriveListResponse>
{

	@Override
	public GroupTestDriveListResponse parse(String paramString)
	{
		GroupTestDriveListResponse response = null;
		try
		{
			response = new GroupTestDriveListResponse();
			JSONObject json = JSONObject.parseObject(paramString);
			// 错误代码
			response.code = json.getIntValue("errCode");
			response.msg = json.getString("msg");
			// The array is read back as a string and parsed again.
			response.groupTestDriveListBeans = JSONObject.parseArray(json.getString("recordList"),
					GroupTestDriveListBean.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}
