/*
 * Holds the list that PriceParityListParser binds from the "list" field, next to the code and msg
 * inherited from BaseResponse.
 */
package com.brameria.mmtestdrive.news.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;

import java.util.List;

/**
 * 服务器返回给客户端封装的数据
 */
public class PriceParityListResponse extends BaseResponse {

	private static final long serialVersionUID = 7642705322343854752L;
	public List<PriceParityListBean> priceParityListBeans;// 精价成交单列表

	@Override
	public String toString() {
		return "PriceParityListResponse [priceParityListBeans="
				+ priceParityListBeans + "]";
	}

}
