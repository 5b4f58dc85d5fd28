/*
 * Turns the JSON text of one reply into a UserAlreadyCancelResponse. The top-level errCode, msg
 * and nowTime go onto the response, and each element of the list array becomes a
 * UserAlreadyCancelBean whose cars array is mapped to CarsBean objects. Any exception is printed,
 * and the response as built so far is returned.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.CarsBean;
import com.brameria.mmtestdrive.order.bean.UserAlreadyCancelBean;
import com.brameria.mmtestdrive.order.response.UserAlreadyCancelResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已取消订单
 * 
 */
public class UserAlreadyCancelParser extends BaseParser<UserAlreadyCancelResponse> {

	@Override
	public UserAlreadyCancelResponse parse(String paramString) {
		UserAlreadyCancelResponse response = null;
		// The response is created before anything is parsed, so a failure still returns this
		// object with the fields set before the error.
		try {
			// 创建响应对象
			response = new UserAlreadyCancelResponse();
			// 转为json对象
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			// 转为错误码
			response.code = jsonObject.getIntValue("errCode");
			// msg
			response.msg = jsonObject.getString("msg");

			response.nowTime = jsonObject.getString("nowTime");

			// If list is absent, cancelBeans keeps the response's default; an empty array gives an
			// empty list.
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				List<UserAlreadyCancelBean> userAlreadyCancelBeans = new ArrayList<UserAlreadyCancelBean>();
				for (int i = 0; i < array.size(); i++) {
					// The cast throws if an element is not an object. The catch then drops the
					// whole list, since cancelBeans is assigned only after the loop finishes.
					JSONObject object = (JSONObject) array.get(i);
					UserAlreadyCancelBean userAlreadyCancelBean = new UserAlreadyCancelBean();
					userAlreadyCancelBean.address = object.getString("address");
					userAlreadyCancelBean.service = object.getString("service");
					userAlreadyCancelBean.state = object.getString("state");
					userAlreadyCancelBean.type = object.getString("type");
					userAlreadyCancelBean.cardriveorderId = object.getString("cardriveorderId");
					userAlreadyCancelBean.createTime = object.getString("createTime");
					userAlreadyCancelBean.userId = object.getString("userId");
					userAlreadyCancelBean.orderNum = object.getString("orderNum");
					userAlreadyCancelBean.suborderNum = object.getString("suborderNum");

					JSONArray array2 = object.getJSONArray("cars");
					// Created before the null check, so every bean gets a non-null cars list,
					// empty when the element has no cars array.
					List<CarsBean> carsBeans = new ArrayList<CarsBean>();

					if (array2 != null) {
						for (int j = 0; j < array2.size(); j++) {
							JSONObject object2 = (JSONObject) array2.get(j);
							CarsBean carsBean = new CarsBean();
							carsBean.content = object2.getString("content");
							carsBean.cardriveId = object2.getString("cardriveId");
							carsBean.driveTime = object2.getString("driveTime");
							carsBean.image = object2.getString("image");
							carsBean.cartypeId = object2.getString("cartypeId");
							carsBean.carId = object2.getString("carId");

							carsBeans.add(carsBean);
						}
					}
					userAlreadyCancelBean.cars = carsBeans;

					userAlreadyCancelBeans.add(userAlreadyCancelBean);
				}

				response.cancelBeans = userAlreadyCancelBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
