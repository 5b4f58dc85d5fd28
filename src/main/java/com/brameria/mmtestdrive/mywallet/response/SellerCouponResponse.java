/*
 * A serializable BaseResponse that carries a public list of SellerCouponInfo items; toString
 * prints that list, or null when it is unset.
 */
package com.brameria.mmtestdrive.mywallet.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.mywallet.bean.SellerCouponInfo;

import java.util.List;

/**
 * 商家优惠(带数据时)
 */
public class SellerCouponResponse extends BaseResponse{

	private static final long serialVersionUID = -8943342608600277840L;
	public List<SellerCouponInfo> sellerCouponInfos;
	@Override
	public String toString() {
		return "SellerCouponResponse [sellerCouponInfos=" + sellerCouponInfos + "]";
	}

}
