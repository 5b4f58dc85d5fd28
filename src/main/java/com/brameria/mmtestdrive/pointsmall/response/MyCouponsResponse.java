/*
 * Result of MyCouponsParser: the inherited code and msg plus the "myOrder" list, which is null,
 * not empty, when that key was missing or parsing failed.
 */
package com.brameria.mmtestdrive.pointsmall.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.pointsmall.bean.MyCouponsInfo;

import java.util.List;

public class MyCouponsResponse extends BaseResponse{

	private static final long serialVersionUID = 6138050035883770577L;
	
	public List<MyCouponsInfo> myCouponsInfos;

	@Override
	public String toString() {
		return "MyCouponsResponse [myCouponsInfos=" + myCouponsInfos + "]";
	}
	
}
