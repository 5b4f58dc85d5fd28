/*
 * Ties BaseParser to SellerCouponResponse, so parse takes the raw response string and yields that
 * seller coupon response type.
 */
package com.brameria.mmtestdrive.mywallet.parser;

import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.mywallet.response.SellerCouponResponse;

/**
 * 商家优惠(带数据时)
 */
public class SellerCouponParser extends BaseParser<SellerCouponResponse>{

	@Override
	public SellerCouponResponse parse(String paramString) {
		return null;
	}

}
