/*
 * Holds the "one", "two" and "three" strings that OrderNumParser reads from a reply, beside the
 * inherited code and msg.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class OrderNumResponse extends BaseResponse{

	private static final long serialVersionUID = 1143905639937270663L;
	public String one;
	public String two;
	public String three;
	@Override
	public String toString() {
		return "OrderNumResponse [one=" + one + ", two=" + two + ", three="
				+ three + "]";
	}
	
	
}
