/*
 * Converts reply JSON into a UserWaitingConfirmResponse. The top-level errCode, msg and nowTime
 * are copied, every list element becomes a UserWaitingConfirmBean, and that element's cars objects
 * become CarsBean entries. Exceptions are printed and swallowed, and the response filled up to the
 * failure is returned.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.CarsBean;
import com.brameria.mmtestdrive.order.bean.UserWaitingConfirmBean;
import com.brameria.mmtestdrive.order.response.UserWaitingConfirmResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户待确认订单
 * 
 */
public class UserWaitingConfirmParser extends BaseParser<UserWaitingConfirmResponse> {

	@Override
	public UserWaitingConfirmResponse parse(String paramString) {
		UserWaitingConfirmResponse response = null;
		// The response exists before parsing starts, so even invalid input returns an object and
		// not null.
		try {
			// 创建响应对象
			response = new UserWaitingConfirmResponse();
			// 转为json对象
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			// 转为错误码
			response.code = jsonObject.getIntValue("errCode");
			// msg
			response.msg = jsonObject.getString("msg");

			response.nowTime = jsonObject.getString("nowTime");

			// An absent list leaves waitingConfirmBeans at the response default, and an empty
			// array yields an empty list.
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				List<UserWaitingConfirmBean> waitingConfirmBeans = new ArrayList<UserWaitingConfirmBean>();
				for (int i = 0; i < array.size(); i++) {
					// A non-object element makes this cast throw, and the catch then skips
					// assigning waitingConfirmBeans entirely.
					JSONObject object = (JSONObject) array.get(i);
					UserWaitingConfirmBean waitingConfirmBean = new UserWaitingConfirmBean();
					waitingConfirmBean.address = object.getString("address");
					waitingConfirmBean.service = object.getString("service");
					waitingConfirmBean.state = object.getString("state");
					waitingConfirmBean.userId = object.getString("userId");
					waitingConfirmBean.type = object.getString("type");
					waitingConfirmBean.cardriveorderId = object.getString("cardriveorderId");
					waitingConfirmBean.createTime = object.getString("createTime");
					waitingConfirmBean.orderNum = object.getString("orderNum");
					waitingConfirmBean.suborderNum = object.getString("suborderNum");

					JSONArray array2 = object.getJSONArray("cars");
					// Allocated before checking array2, so cars is an empty list and not null when
					// the element lacks a cars array.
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
					waitingConfirmBean.cars = carsBeans;

					waitingConfirmBeans.add(waitingConfirmBean);
				}

				response.waitingConfirmBeans = waitingConfirmBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
