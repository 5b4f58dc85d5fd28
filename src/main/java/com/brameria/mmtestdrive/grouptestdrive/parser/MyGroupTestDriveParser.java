/*
 * Parses a JSON reply into a MyGroupTestDriveResponse, taking errCode and msg from the top level
 * and binding the myTestDrive array to MyGroupTestDriveBean objects through fastjson. Exceptions
 * are printed and swallowed, so the response that comes back may be only partly filled.
 */
package com.brameria.mmtestdrive.grouptestdrive.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.grouptestdrive.bean.MyGroupTestDriveBean;
import com.brameria.mmtestdrive.grouptestdrive.response.MyGroupTestDriveResponse;

public class MyGroupTestDriveParser extends BaseParser<MyGroupTestDriveResponse>
{
	@Override
	public MyGroupTestDriveResponse parse(String paramString)
	{
		MyGroupTestDriveResponse response = null;
		try
		{
			response = new MyGroupTestDriveResponse();
			JSONObject json = JSONObject.parseObject(paramString);
			// 错误代码
			response.code = json.getIntValue("errCode");
			response.msg = json.getString("msg");
			// The array is read back as a string and parsed again.
			response.myGroupTestDriveBeans = JSONObject.parseArray(json.getString("myTestDrive"),
					MyGroupTestDriveBean.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}
