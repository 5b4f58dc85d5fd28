/*
 * Holds the GrabReceiveFBean list set by GrabReceiveFParser, which has at most one bean and is
 * null when the reply has no result.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.GrabReceiveFBean;

import java.util.List;

public class GrabReceiveFResponse extends BaseResponse {

	private static final long serialVersionUID = 7704458003517742516L;
	
	public List<GrabReceiveFBean> grabReceiveFBeans;

	@Override
	public String toString() {
		return "GrabReceiveFResponse [grabReceiveFBeans=" + grabReceiveFBeans
				+ "]";
	}

}
