/*
 * Converts a JSON reply into a CarInfoResponse. It copies errCode and msg into the base fields,
 * then turns each object of the "list" array into a CarInfo whose string fields are copied key by
 * key. Any exception is printed and swallowed, so the caller gets the partly filled response
 * instead of an error.
 */
package com.brameria.mmtestdrive.personinfomation.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;
import com.brameria.mmtestdrive.personinfomation.response.CarInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取车辆信息
 */
public class CarInfoParser extends BaseParser<CarInfoResponse> {
	@Override
	public CarInfoResponse parse(String paramString) {
		CarInfoResponse carInfoResponse = null;
		try {
			// Created as the first step inside the try, so a failure further down still returns an
			// object rather than null.
			carInfoResponse = new CarInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);

			// getIntValue yields 0 when "errCode" is absent.
			carInfoResponse.code = jsonObject.getIntValue("errCode");
			carInfoResponse.msg = jsonObject.getString("msg");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// Without a "list" key, carInfos stays null; an empty array gives an empty list.
			if (jsonArray != null) {
				List<CarInfo> carInfos = new ArrayList<CarInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					// The cast assumes every element is an object; any other element throws, and
					// the catch below then leaves carInfos unset.
					JSONObject jsonObject_cartType = (JSONObject) jsonArray.get(i);
					CarInfo carInfo = new CarInfo();
					carInfo.userId = jsonObject_cartType.getString("userId");
					carInfo.carArea = jsonObject_cartType.getString("carArea");
					carInfo.carNo = jsonObject_cartType.getString("carNo");
					carInfo.carId = jsonObject_cartType.getString("carId");
					carInfo.gearboxType = jsonObject_cartType.getString("gearboxType");
					carInfo.volume = jsonObject_cartType.getString("volume");
					carInfo.registrationDate = jsonObject_cartType.getString("registrationDate");
					carInfo.brief = jsonObject_cartType.getString("brief");
					carInfo.content = jsonObject_cartType.getString("content");
					carInfo.mycarId = jsonObject_cartType.getString("mycarId");
					carInfo.photo = jsonObject_cartType.getString("photo");// 图标

					carInfos.add(carInfo);
				}
				// Assigned only after the whole loop succeeds, so a mid-loop failure never exposes
				// a partial list.
				carInfoResponse.carInfos = carInfos;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carInfoResponse;
	}
}
