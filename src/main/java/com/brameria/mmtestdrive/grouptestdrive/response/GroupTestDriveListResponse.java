/*
 * Carries the BaseResponse fields plus the list bound from recordList by GroupTestDriveListParser;
 * the list is null when that key is missing or parsing fails.
 */
package com.brameria.mmtestdrive.grouptestdrive.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;

import java.util.List;

public class GroupTestDriveListResponse extends BaseResponse
{
	private static final long serialVersionUID = 6011137220189656409L;
	public List<GroupTestDriveListBean> groupTestDriveListBeans;

	@Override
	public String toString()
	{
		return "GroupTestDriveListResponse [groupTestDriveListBeans=" + groupTestDriveListBeans + "]";
	}

}
