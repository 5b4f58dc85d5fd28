/*
 * Parses a version-check reply into UpdateVersionResponse. Unlike the setting parsers beside it,
 * this one reads id, content, version, createTime, download and isMust from the top level of the
 * JSON, not from a result object.
 */
package com.brameria.mmtestdrive.setting.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.setting.bean.UpdateVersionBean;
import com.brameria.mmtestdrive.setting.response.UpdateVersionResponse;

public class UpdateVersionParser extends BaseParser<UpdateVersionResponse> {

	@Override
	public UpdateVersionResponse parse(String result) {
		UpdateVersionResponse response = null;
		try {
			response = new UpdateVersionResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			// The bean is created and attached even when none of these keys exist, which leaves
			// its string fields null.
			UpdateVersionBean updateVersionBean = new UpdateVersionBean();
			updateVersionBean.id = jsonObject.getString("id");
			updateVersionBean.content = jsonObject.getString("content");
			updateVersionBean.version = jsonObject.getInteger("version");
			updateVersionBean.createTime = jsonObject.getString("createTime");
			updateVersionBean.download = jsonObject.getString("download");
			updateVersionBean.isMust = jsonObject.getString("isMust");
			response.updateVersionBean = updateVersionBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
