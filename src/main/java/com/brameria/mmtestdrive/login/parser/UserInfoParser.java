/*
 * Turns a login or profile JSON reply into a UserInfoResponse. errCode and msg go to the response,
 * and the flat keys are copied into a new UserInfo. images is mapped to ImagesBean objects, and
 * each cartypes element is copied into a CarDetailBean. Any exception is printed and swallowed, so
 * callers get a response object rather than an exception and must check userInfo before use.
 */
package com.brameria.mmtestdrive.login.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息 && 登录
 * 
 */
public class UserInfoParser extends BaseParser<UserInfoResponse> {

	@Override
	public UserInfoResponse parse(String json) {
		UserInfoResponse result = null;
		try {
			// Created before parsing starts so a failure still returns this object; because
			// userInfo is assigned last, any exception leaves it null while code and msg keep
			// whatever was already set.
			result = new UserInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// getIntValue yields 0 when errCode is absent, so a missing code reads the same as an
			// explicit 0.
			result.code = jsonObject.getIntValue("errCode");
			result.msg = jsonObject.getString("msg");

			UserInfo loginInfo = new UserInfo();
			// The user fields sit at the top level of the reply, beside errCode and msg, not in a
			// nested object.
			loginInfo.id = jsonObject.getString("userId");
			loginInfo.userId = jsonObject.getString("userId");
			loginInfo.isnormal = jsonObject.getString("isnormal");
			loginInfo.name = jsonObject.getString("name");
			loginInfo.sex = jsonObject.getString("sex");
			loginInfo.photo = jsonObject.getString("photo");
			loginInfo.sign = jsonObject.getString("sign");
			loginInfo.hobby = jsonObject.getString("hobby");
			loginInfo.driveAge = jsonObject.getString("driveAge");
			loginInfo.IDValidate = jsonObject.getString("IDValidate");
			loginInfo.driveValidate = jsonObject.getString("driveValidate");
			loginInfo.carValidate = jsonObject.getString("carValidate");
			loginInfo.type = jsonObject.getString("type");
			loginInfo.telephone = jsonObject.getString("telephone");
			loginInfo.myCode = jsonObject.getString("myCode");
			loginInfo.city = jsonObject.getString("city");
			loginInfo.shopName = jsonObject.getString("shopName");
			loginInfo.address = jsonObject.getString("address");
			loginInfo.workphone = jsonObject.getString("workphone");
			loginInfo.brief = jsonObject.getString("brief");
			loginInfo.shopId = jsonObject.getString("shopId");
			loginInfo.firstPhoto = jsonObject.getString("firstPhoto");
			loginInfo.cartIds = jsonObject.getString("cartIds");
			loginInfo.integral = jsonObject.getString("integral");
			loginInfo.isReceive = jsonObject.getString("isReceive");
			loginInfo.isDisturb = jsonObject.getString("isDisturb");
			loginInfo.fromTime = jsonObject.getString("fromTime");
			loginInfo.toTime = jsonObject.getString("toTime");
			loginInfo.isReceiveF = jsonObject.getString("isReceiveF");
			loginInfo.isDisturbF = jsonObject.getString("isDisturbF");
			loginInfo.fromTimeF = jsonObject.getString("fromTimeF");
			loginInfo.toTimeF = jsonObject.getString("toTimeF");
			loginInfo.cityId = jsonObject.getString("cityId");
			loginInfo.cartypeIds = jsonObject.getString("cartypeIds");
			// The array is turned back into text and re-parsed so fastjson can bind each element's
			// image key to ImagesBean.image.
			loginInfo.images = JSON.parseArray(jsonObject.getString("images"), ImagesBean.class);

			// A missing "cartypes" key makes jsonArray null, which leaves cartypes an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("cartypes");
			List<CarDetailBean> cartypes = new ArrayList<CarDetailBean>();
			for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
				CarDetailBean carDetailBean = new CarDetailBean();
				JSONObject cartypeObject = jsonArray.getJSONObject(i);
				// The element's "id" key lands in cartypeId; only these three keys are read and
				// any others are dropped.
				carDetailBean.cartypeId = cartypeObject.getString("id");
				carDetailBean.carModel = cartypeObject.getString("carModel");
				carDetailBean.image = cartypeObject.getString("image");
				cartypes.add(carDetailBean);
			}
			loginInfo.cartypes = cartypes;
			result.userInfo = loginInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
