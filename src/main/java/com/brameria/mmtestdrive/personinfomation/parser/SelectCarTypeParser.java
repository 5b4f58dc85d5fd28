/*
 * Maps a JSON reply into a SelectCarTypeResponse. It takes the base code and msg from the reply,
 * then builds one SelectCarTypeBean per object in the "list" array, with id, name and image
 * address. Failures are printed and swallowed, and the response built so far is returned.
 */
package com.brameria.mmtestdrive.personinfomation.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.personinfomation.bean.SelectCarTypeBean;
import com.brameria.mmtestdrive.personinfomation.response.SelectCarTypeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取选择车型信息
 */
public class SelectCarTypeParser extends BaseParser<SelectCarTypeResponse> {
	@Override
	public SelectCarTypeResponse parse(String paramString) {
		SelectCarTypeResponse selectCarTypeResponse = null;
		try {
			selectCarTypeResponse = new SelectCarTypeResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			selectCarTypeResponse.code = jsonObject.getIntValue("errCode");
			selectCarTypeResponse.msg = jsonObject.getString("msg");
			// A missing "list" leaves selectCarTypeBeans null; an empty array yields an empty
			// list.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			if (jsonArray != null) {
				List<SelectCarTypeBean> selectCarTypeBeans = new ArrayList<SelectCarTypeBean>();
				for (int i = 0; i < jsonArray.size(); i++) {
					SelectCarTypeBean cartTypeBean = new SelectCarTypeBean();
					// A non-object element throws here; the list is then never assigned.
					JSONObject jsonObject_cartType = (JSONObject) jsonArray.get(i);
					cartTypeBean.cartId = jsonObject_cartType.getString("cartId");
					cartTypeBean.name = jsonObject_cartType.getString("name");
					// The server key is "image" while the bean field is imageUrl.
					cartTypeBean.imageUrl = jsonObject_cartType.getString("image");

					selectCarTypeBeans.add(cartTypeBean);
				}
				// Set only after every element is converted, never to a partial list.
				selectCarTypeResponse.selectCarTypeBeans = selectCarTypeBeans;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectCarTypeResponse;
	}
}
