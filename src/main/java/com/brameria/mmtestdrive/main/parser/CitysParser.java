/*
 * Turns the city JSON reply into a CitysResponse. Its citysInfos is a list of city groups, with
 * the entries of ylist first and then those of nlist, each read field by field into a CitysInfo.
 * The status code comes from errCode and the message from msg.
 */
package com.brameria.mmtestdrive.main.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.main.bean.CitysInfo;
import com.brameria.mmtestdrive.main.response.CitysResponse;

import java.util.ArrayList;
import java.util.List;

public class CitysParser extends BaseParser<CitysResponse>
{

	@Override
	public CitysResponse parse(String paramString)
	{
		CitysResponse result = null;
		try
		{
			result = new CitysResponse();
			JSONObject jsonObject_tmp = JSONObject.parseObject(paramString);
			result.code = jsonObject_tmp.getIntValue("errCode");
			result.msg = jsonObject_tmp.getString("msg");
			// A missing array comes back as null and its group is left out, so group indices
			// shift: with no ylist and three nlist cities, citysInfos holds one group of three at
			// index 0.
			JSONArray jsonArray01 = jsonObject_tmp.getJSONArray("ylist");
			JSONArray jsonArray02 = jsonObject_tmp.getJSONArray("nlist");
			List<List<CitysInfo>> list_citysInfos = new ArrayList<List<CitysInfo>>();
			if (jsonArray01 != null)
			{
				List<CitysInfo> citysInfos01 = new ArrayList<CitysInfo>();
				for (int i = 0; i < jsonArray01.size(); i++)
				{
					CitysInfo citysInfo = new CitysInfo();
					// Each entry must be a JSON object; anything else throws, and the catch below
					// leaves citysInfos null.
					JSONObject object = (JSONObject) jsonArray01.get(i);
					citysInfo.id = object.getString("id");
					citysInfo.city = object.getString("city");
					citysInfos01.add(citysInfo);
				}
				list_citysInfos.add(citysInfos01);
			}

			if (jsonArray02 != null)
			{
				List<CitysInfo> citysInfos02 = new ArrayList<CitysInfo>();
				for (int i = 0; i < jsonArray02.size(); i++)
				{
					CitysInfo citysInfo = new CitysInfo();
					JSONObject object = (JSONObject) jsonArray02.get(i);
					citysInfo.id = object.getString("id");
					citysInfo.city = object.getString("city");
					citysInfos02.add(citysInfo);
				}
				list_citysInfos.add(citysInfos02);
			}
			result.citysInfos = list_citysInfos;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
