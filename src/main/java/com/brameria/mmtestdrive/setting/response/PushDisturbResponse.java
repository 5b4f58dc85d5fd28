/*
 * Holds the PushDisturbBean list from PushDisturbParser: at most one bean, or null when the reply
 * lacks a result object.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.PushDisturbBean;

import java.util.List;

public class PushDisturbResponse extends BaseResponse {

	private static final long serialVersionUID = -521751120461900171L;
	public List<PushDisturbBean> pushDisturbBeans;

	@Override
	public String toString() {
		return "PushDisturbResponse [pushDisturbBeans=" + pushDisturbBeans
				+ "]";
	}

}
