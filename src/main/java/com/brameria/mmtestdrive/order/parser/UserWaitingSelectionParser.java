/*
 * Turns the server's JSON reply for orders waiting for car selection into a
 * UserWaitingSelectionResponse. The top-level errCode, msg and nowTime fill the response. Each
 * element of list becomes a UserWaitingSelectionBean, and each element of that entry's cars array
 * becomes a CarsBean attached to it. The parse is all-or-nothing: the caller gets the fully built
 * response or nothing.
 */
package com.brameria.mmtestdrive.order.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.order.bean.CarsBean;
import com.brameria.mmtestdrive.order.bean.UserWaitingSelectionBean;
import com.brameria.mmtestdrive.order.response.UserWaitingSelectionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 待选车订单解析器
 * 
 * @ClassName: UserWaitingSelectionParser
 * 
 */
public class UserWaitingSelectionParser extends
		BaseParser<UserWaitingSelectionResponse> {

	/**
	 * Builds the response from the server JSON. Any exception is caught and printed, and the caller
	 * gets null, as for a failed request.
	 */
	@Override
	public UserWaitingSelectionResponse parse(String paramString) {
		UserWaitingSelectionResponse waitingSelectionResponse = null;
		try {
			waitingSelectionResponse = new UserWaitingSelectionResponse();

			JSONObject jsonObject = JSONObject.parseObject(paramString);

			// A missing errCode reads as 0 through fastjson's getIntValue, so it cannot be told
			// apart from an explicit 0.
			waitingSelectionResponse.code = jsonObject.getIntValue("errCode");
			waitingSelectionResponse.msg = jsonObject.getString("msg");
			waitingSelectionResponse.nowTime = jsonObject.getString("nowTime");
			// 订单信息数组
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// Without a list key, waitingSelectionBeans stays null, while an empty list gives an
			// empty ArrayList. Callers must handle both cases.
			if (jsonArray != null) {
				List<UserWaitingSelectionBean> waitingSelectionBeans = new ArrayList<UserWaitingSelectionBean>();
				for (int i = 0; i < jsonArray.size(); i++) {
					// Elements are cast to JSONObject; a non-object entry throws and fails the parse.
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);

					UserWaitingSelectionBean waitingSelectionBean = new UserWaitingSelectionBean();
					// Every field is read with getString, so a missing key gives null and a
					// numeric value arrives as its text.
					waitingSelectionBean.address = jsonObject2
							.getString("address");
					waitingSelectionBean.service = jsonObject2
							.getString("service");
					waitingSelectionBean.state = jsonObject2.getString("state");
					waitingSelectionBean.type = jsonObject2.getString("type");
					waitingSelectionBean.cardriveorderId = jsonObject2
							.getString("cardriveorderId");
					waitingSelectionBean.createTime = jsonObject2
							.getString("createTime");
					waitingSelectionBean.orderNum = jsonObject2
							.getString("orderNum");
					waitingSelectionBean.suborderNum = jsonObject2
							.getString("suborderNum");
					waitingSelectionBean.userId = jsonObject2
							.getString("userId");

					// 车辆信息数组
					JSONArray jsonArray2 = jsonObject2.getJSONArray("cars");
					// The cars list is created before the null check so that every bean gets a
					// non-null list, which is empty when cars is absent.
					List<CarsBean> carsBeans = new ArrayList<CarsBean>();
					if (jsonArray2 != null) {
						for (int j = 0; j < jsonArray2.size(); j++) {
							// Same cast rule as the outer loop: a car entry that is not an object
							// throws and aborts the whole parse.
							JSONObject jsonObject3 = (JSONObject) jsonArray2
									.get(j);
							CarsBean carsBean = new CarsBean();
							carsBean.content = jsonObject3.getString("content");
							carsBean.cardriveId = jsonObject3
									.getString("cardriveId");
							carsBean.driveTime = jsonObject3
									.getString("driveTime");
							carsBean.image = jsonObject3.getString("image");
							carsBean.cartypeId = jsonObject3
									.getString("cartypeId");
							carsBean.carId = jsonObject3.getString("carId");
							carsBeans.add(carsBean);
						}

					}
					waitingSelectionBean.cars = carsBeans;
					waitingSelectionBeans.add(waitingSelectionBean);
				}
				waitingSelectionResponse.waitingSelectionBeans = waitingSelectionBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the partly filled response means callers never see half-parsed data. For
			// example, a malformed third order also discards the two orders already built.
			waitingSelectionResponse = null;
		}
		return waitingSelectionResponse;
	}
}
