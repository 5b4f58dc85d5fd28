/*
 * Turns an appraisal JSON reply into a CarTypeRespone. Fastjson first binds the top-level keys
 * that match fields; the code then copies the status code, the message and nine score values, and
 * builds one AppraiseListBean per element of the list array. A JSONException is printed, and
 * whatever was built so far is returned, which is null if the whole-body bind failed.
 */
package com.brameria.mmtestdrive.cartype.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.AppraiseListBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.login.bean.ImagesBean;

import java.util.ArrayList;
import java.util.List;

public class AppraiseParser extends BaseParser<CarTypeRespone> {

	@Override
	public CarTypeRespone parse(String json) {
		CarTypeRespone carTypeRespone = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			// Binding the whole body gives the response object; the assignments below then set the
			// fields whose key names differ or need explicit reading.
			carTypeRespone = JSONObject.parseObject(json, CarTypeRespone.class);

			// The status arrives under errCode, not under the field's own name, so it is copied by
			// hand; getIntValue gives 0 when the key is absent.
			carTypeRespone.code = jsonObject.getIntValue("errCode");
			carTypeRespone.msg = jsonObject.getString("msg");
			// Each score is read by its own key with getFloat, which returns a Float object rather
			// than a primitive.
			carTypeRespone.safe = jsonObject.getFloat("safe");
			carTypeRespone.comfort = jsonObject.getFloat("comfort");
			carTypeRespone.holding = jsonObject.getFloat("holding");
			carTypeRespone.power = jsonObject.getFloat("power");
			carTypeRespone.surface = jsonObject.getFloat("surface");
			carTypeRespone.configure = jsonObject.getFloat("configure");
			carTypeRespone.builtIn = jsonObject.getFloat("builtIn");
			carTypeRespone.oilUse = jsonObject.getFloat("oilUse");
			carTypeRespone.composite = jsonObject.getFloat("composite");
			
			JSONArray appraiseList = jsonObject.getJSONArray("list");
			
			// Without a list array, appraiselist keeps whatever the whole-body bind put there.
			if (appraiseList != null) {
				List<AppraiseListBean> appraiselist = new ArrayList<AppraiseListBean>();
				for(int i=0;i<appraiseList.size();i++){
					AppraiseListBean appraiseListBean = new AppraiseListBean();
					JSONObject job = appraiseList.getJSONObject(i);
					appraiseListBean.content = job.getString("content");
					appraiseListBean.createTime = job.getString("createTime");
					appraiseListBean.userId = job.getString("userId");
					appraiseListBean.photo = job.getString("photo");
					appraiseListBean.name = job.getString("name");
					
					// The images value is read back as text and parsed again, so each element
					// becomes an ImagesBean.
					String imagesBeans = job.getString("images");
					appraiseListBean.images = JSONObject.parseArray(imagesBeans, ImagesBean.class);
					appraiselist.add(appraiseListBean);
				}
				carTypeRespone.appraiselist = appraiselist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return carTypeRespone;
	}

}
