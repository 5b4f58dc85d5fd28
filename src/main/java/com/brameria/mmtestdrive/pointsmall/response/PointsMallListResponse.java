/*
 * Result of PointsMallListParser: the inherited code and msg plus the "goods" list. toString
 * prints only that list and leaves out code and msg.
 */
package com.brameria.mmtestdrive.pointsmall.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallListInfo;

import java.util.List;

public class PointsMallListResponse extends BaseResponse{
	
	private static final long serialVersionUID = 2230364936714358356L;
	
	public List<PointsMallListInfo> pointsMallListInfos;

	@Override
	public String toString() {
		return "PointsMallListResponse [pointsMallListInfos="
				+ pointsMallListInfos + "]";
	}
	
}
