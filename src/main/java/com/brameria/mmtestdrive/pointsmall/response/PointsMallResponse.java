/*
 * Result of PointsMallParser. It holds the "mallType" list, the "hotGoodsList" list and the
 * top-level integral as text, next to the inherited code and msg.
 */
package com.brameria.mmtestdrive.pointsmall.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.pointsmall.bean.HotGoodesInfo;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallInfo;

import java.util.List;

public class PointsMallResponse extends BaseResponse{
	
	private static final long serialVersionUID = -3643726710550339999L;
	
	public List<PointsMallInfo> pointsMallInfos;
	public List<HotGoodesInfo> hotGoodesInfos;
	
	public String integral;
	
	/**
	 * Prints only pointsMallInfos; hot goods and integral are left out.
	 */
	@Override
	public String toString() {
		return "PointsMallResponse [pointsMallInfos=" + pointsMallInfos + "]";
	}

	
}
