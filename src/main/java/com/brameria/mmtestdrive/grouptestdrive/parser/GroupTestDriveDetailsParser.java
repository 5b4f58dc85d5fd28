/*
 * Turns a JSON reply string into a GroupTestDriveDetailsResponse. The top-level errCode and msg go
 * onto the response. The testDrive object is copied field by field into one
 * GroupTestDriveDetailsBean, and its two arrays are bound to bean lists by fastjson. Any exception
 * is printed and swallowed, so callers can get back a response that is only partly filled.
 */
package com.brameria.mmtestdrive.grouptestdrive.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.grouptestdrive.bean.CarTypesBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveDetailsBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.ImagesBean;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveDetailsResponse;

public class GroupTestDriveDetailsParser extends BaseParser<GroupTestDriveDetailsResponse>
{

	@Override
	public GroupTestDriveDetailsResponse parse(String paramString)
	{
		GroupTestDriveDetailsResponse response = null;
		try
		{
			response = new GroupTestDriveDetailsResponse();
			JSONObject json = JSONObject.parseObject(paramString);
			// 错误代码
			response.code = json.getIntValue("errCode");
			response.msg = json.getString("msg");
			GroupTestDriveDetailsBean bean = new GroupTestDriveDetailsBean();
			// If testDrive is absent, this is null and the next line throws, leaving code and msg
			// set but no details bean.
			JSONObject jsonOB = json.getJSONObject("testDrive");

			bean.applyFlag = jsonOB.getString("applyFlag");
			bean.applyNum = jsonOB.getString("applyNum");
			bean.content = jsonOB.getString("content");
			bean.location = jsonOB.getString("location");
			bean.peoplenum = jsonOB.getString("peoplenum");
			bean.testdriveCar = jsonOB.getString("testdriveCar");
			bean.testdriveTime = jsonOB.getString("testdriveTime");
			bean.title = jsonOB.getString("title");

			bean.detailImage = JSONObject.parseArray(jsonOB.getString("detailImage"), ImagesBean.class);
			bean.carTypesBeans = JSONObject.parseArray(jsonOB.getString("cartypes"), CarTypesBean.class);

			// The bean is attached only after every field above parsed, so a failure anywhere
			// leaves this field null.
			response.groupTestDriveDetailsBean = bean;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
}
