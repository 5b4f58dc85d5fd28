/*
 * Carries the BaseResponse fields plus the car-type list that ThinkCarTypeListParser builds from
 * testDriveCar; the list is null when that array is absent.
 */
package com.brameria.mmtestdrive.grouptestdrive.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.grouptestdrive.bean.ThinkCarTypeListBean;

import java.util.List;

public class ThinkCarTypeListResponse extends BaseResponse
{

	private static final long serialVersionUID = 479328230332204768L;
	public List<ThinkCarTypeListBean> thinkCarTypeListBeans;

	@Override
	public String toString()
	{
		return "ThinkCarTypeResponse [thinkCarTypeListBeans=" + thinkCarTypeListBeans + "]";
	}

}
