/*
 * Holds what GrabSingleListParser reads: the inherited code and msg, the bound bean list, and the
 * server's current time as a string.
 */
package com.brameria.mmtestdrive.news.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.news.bean.GrabSingleListBean;

import java.util.List;

public class GrabSingleListResponse extends BaseResponse {
	
	private static final long serialVersionUID = -8040614688741364002L;
	public List<GrabSingleListBean> grabSingleListBeans;// 报价单
	public String nowTime;// 系统当前时间

	@Override
	public String toString() {
		// Only the bean list is printed; nowTime does not appear in this text.
		return "GrabSingleListResponse [grabSingleListBeans="
				+ grabSingleListBeans + "]";
	}

}
