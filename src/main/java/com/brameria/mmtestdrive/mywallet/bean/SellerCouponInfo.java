/*
 * Serializable seller coupon item; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.brameria.mmtestdrive.mywallet.bean;

import java.io.Serializable;

/**
 * 商家优惠(带数据时)
 */
public class SellerCouponInfo implements Serializable{

	private static final long serialVersionUID = 2320565659406868271L;
	
}
