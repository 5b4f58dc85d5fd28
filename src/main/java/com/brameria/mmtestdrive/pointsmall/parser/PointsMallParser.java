/*
 * Builds a PointsMallResponse from one JSON text. It reads errCode, msg and the top-level
 * integral, then parses "hotGoodsList" into HotGoodesInfo items and "mallType" into PointsMallInfo
 * items.
 */
package com.brameria.mmtestdrive.pointsmall.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.pointsmall.bean.HotGoodesInfo;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallInfo;
import com.brameria.mmtestdrive.pointsmall.response.PointsMallResponse;

public class PointsMallParser extends BaseParser<PointsMallResponse>{

	@Override
	public PointsMallResponse parse(String paramString) {
		
		PointsMallResponse pointsMallResponse = null;
		try {
			pointsMallResponse = new PointsMallResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			pointsMallResponse.code = jsonObject.getIntValue("errCode");
			pointsMallResponse.msg = jsonObject.getString("msg");
			pointsMallResponse.integral = jsonObject.getString("integral");
			
			// Each array is read back as a JSON string and re-parsed into beans; a missing key
			// leaves that list null.
			String hotGoodesInfo = jsonObject.getString("hotGoodsList");
			pointsMallResponse.hotGoodesInfos = JSONObject.parseArray(hotGoodesInfo, HotGoodesInfo.class);
			
			String goods = jsonObject.getString("mallType");
			// The hot list is parsed first, so an exception there skips this step and
			// pointsMallInfos stays null.
			pointsMallResponse.pointsMallInfos = JSONObject.parseArray(goods, PointsMallInfo.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointsMallResponse;
	}

}
