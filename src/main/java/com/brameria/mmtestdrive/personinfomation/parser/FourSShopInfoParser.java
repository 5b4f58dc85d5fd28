/*
 * Parses a shop-detail JSON reply and writes its fields straight into the application-wide
 * UserInfo held by SoftApplication, not into a new bean. The response's userInfo points at that
 * same shared object, so every holder of it sees the update. Keys missing from the reply overwrite
 * earlier values with null. If parsing fails partway, the fields already written stay changed and
 * the exception is only printed.
 */
package com.brameria.mmtestdrive.personinfomation.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.login.bean.ImagesBean;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;

/**
 * 获取4S店详情
 */
public class FourSShopInfoParser extends BaseParser<UserInfoResponse> {

	@Override
	public UserInfoResponse parse(String paramString) {
		UserInfoResponse userInfoResponse = null;
		try {
			userInfoResponse = new UserInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			userInfoResponse.code = jsonObject.getIntValue("errCode");
			userInfoResponse.msg = jsonObject.getString("msg");

			// Shared instance, mutated in place; no copy is made here.
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			userInfo.userId = jsonObject.getString("userId");
			userInfo.workphone = jsonObject.getString("workphone");
			userInfo.cityId = jsonObject.getString("cityId");
			userInfo.address = jsonObject.getString("address");
			userInfo.shopName = jsonObject.getString("shopName");
			userInfo.cartIds = jsonObject.getString("cartIds");
			userInfo.brief = jsonObject.getString("brief");
			userInfo.firstPhoto = jsonObject.getString("firstPhoto");
			// The "images" value is read back as JSON text and then parsed again into a list of
			// ImagesBean.
			userInfo.images = JSONObject.parseArray(jsonObject.getString("images"), ImagesBean.class);
			userInfoResponse.userInfo = userInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoResponse;
	}
}
