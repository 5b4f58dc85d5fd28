/*
 * Holds the PushReceiveBean list set by PushReceiveParser, which puts at most one bean in it and
 * leaves it null without a result.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.PushReceiveBean;

import java.util.List;

public class PushReceiveResponse extends BaseResponse {

	private static final long serialVersionUID = 6846397983687473097L;
	
	public List<PushReceiveBean> pushReceiveBeans;

	@Override
	public String toString() {
		return "PushReceiveResponse [pushReceiveBeans=" + pushReceiveBeans
				+ "]";
	}

}
