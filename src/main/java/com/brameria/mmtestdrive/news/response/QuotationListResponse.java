/*
 * Holds the QuotationListBean list that QuotationListParser binds from the reply's "list" array,
 * next to the inherited code and msg fields.
 */
package com.brameria.mmtestdrive.news.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;

import java.util.List;

/**
 * 服务器返回给客户端封装的数据
 */
public class QuotationListResponse extends BaseResponse {

	private static final long serialVersionUID = 8654945824836226652L;
	public List<QuotationListBean> quotationListBeans;// 报价单列表

	@Override
	public String toString() {
		return "QuotationListResponse [quotationListBeans="
				+ quotationListBeans + "]";
	}

}
