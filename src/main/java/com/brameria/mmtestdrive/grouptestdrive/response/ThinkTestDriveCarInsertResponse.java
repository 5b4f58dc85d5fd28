/*
 * Carries the BaseResponse fields plus two lists filled by ThinkTestDriveCarInsertParser, one from
 * list and one from cartypes. Either list may be null when its key is missing or parsing stops
 * before it.
 */
package com.brameria.mmtestdrive.grouptestdrive.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.grouptestdrive.bean.CarTypesBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;

import java.util.List;

public class ThinkTestDriveCarInsertResponse extends BaseResponse
{
	private static final long serialVersionUID = 4277836014806728229L;
	public List<GroupTestDriveListBean> groupTestDriveListBeans;
	public List<CarTypesBean> carTypesBeans;

	@Override
	public String toString()
	{
		return "ThinkTestDriveCarInsertResponse [groupTestDriveListBeans=" + groupTestDriveListBeans
				+ ", carTypesBeans=" + carTypesBeans + "]";
	}

}
