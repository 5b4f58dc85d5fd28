/*
 * Carries the count that NewPriceNumParser reads from the "num" field, kept as a string alongside
 * the inherited BaseResponse fields.
 */
package com.brameria.mmtestdrive.news.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

/**
 * 服务器返回给客户端封装的数据
 */
public class NewPriceNumResponse extends BaseResponse {

	private static final long serialVersionUID = -2296179032608247703L;
	public String num;

	@Override
	public String toString() {
		return "NewPriceNumResponse [num=" + num + "]";
	}
}
