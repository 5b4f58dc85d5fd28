/*
 * Turns a JSON reply string into a TaskRewardResponse with fastjson. It first reads the error
 * code, the message, the point total and the sign. It then reads three arrays into lists of share,
 * task and activity-task beans.
 */
package com.brameria.mmtestdrive.tasks.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.tasks.bean.ActivityTaskRewardListBean;
import com.brameria.mmtestdrive.tasks.bean.ShareBean;
import com.brameria.mmtestdrive.tasks.bean.TaskRewardListBean;
import com.brameria.mmtestdrive.tasks.response.TaskRewardResponse;

public class TaskRewardParser extends BaseParser<TaskRewardResponse> {

	@Override
	public TaskRewardResponse parse(String json) {
		TaskRewardResponse taskRewardResponse = null;
		try {
			// The response is created before any parsing, so a failure later on still returns this
			// partly filled object rather than null.
			taskRewardResponse = new TaskRewardResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// getIntValue gives 0 when the key is missing, so a missing errCode reads the same as
			// a code of 0.
			taskRewardResponse.code = jsonObject.getIntValue("errCode");
			taskRewardResponse.msg = jsonObject.getString("msg");
			taskRewardResponse.myIntegral = jsonObject.getIntValue("myIntegral");
			taskRewardResponse.sign = jsonObject.getString("sign");
			// getString turns the array back into JSON text for parseArray to read. When the key
			// is missing that text is null, and the list is left null.
			taskRewardResponse.shareBeans = JSONObject
					.parseArray(jsonObject.getString("share"), ShareBean.class);
			taskRewardResponse.taskRewardListBeans = JSONObject
					.parseArray(jsonObject.getString("taskList"),
							TaskRewardListBean.class);
			taskRewardResponse.activityTaskRewardListBeans = JSONObject
					.parseArray(jsonObject.getString("taskActivityList"),
							ActivityTaskRewardListBean.class);

		} catch (Exception e) {
			// Any exception, including one from a null or malformed json, is only printed here.
			e.printStackTrace();
		}
		return taskRewardResponse;
	}

}
