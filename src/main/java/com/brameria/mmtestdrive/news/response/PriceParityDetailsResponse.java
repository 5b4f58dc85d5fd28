/*
 * Holds the details filled by PriceParityDetailsParser: the price, the drive and buy counts and
 * the composite rating, all kept as strings exactly as the server sends them, plus the bound list
 * of PriceParityDetailsBean entries.
 */
package com.brameria.mmtestdrive.news.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;

import java.util.List;

/**
 * 精价成交单详情
 */
public class PriceParityDetailsResponse extends BaseResponse {

	private static final long serialVersionUID = -3572133355131124691L;
	public String price;// 市场价
	public String driveNum;// 试驾单数量
	public String buyNum;// 购买单数量
	public String composite;// 总评
	public List<PriceParityDetailsBean> priceParityDetailsBeans;// 评价列表

	@Override
	public String toString() {
		return "PriceParityDetailsResponse [price=" + price + ", driveNum="
				+ driveNum + ", buyNum=" + buyNum + ", composite=" + composite
				+ ", priceParityDetailsBeans=" + priceParityDetailsBeans + "]";
	}

}
