/*
 * Carries the BaseResponse fields plus the list bound from myTestDrive by MyGroupTestDriveParser;
 * the list is null when that key is missing or parsing fails.
 */
package com.brameria.mmtestdrive.grouptestdrive.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.grouptestdrive.bean.MyGroupTestDriveBean;

import java.util.List;

public class MyGroupTestDriveResponse extends BaseResponse
{
	private static final long serialVersionUID = -6610462338739296406L;

	public List<MyGroupTestDriveBean> myGroupTestDriveBeans;

	@Override
	public String toString()
	{
		return "MyGroupTestDriveResponse [myGroupTestDriveBeans=" + myGroupTestDriveBeans + "]";
	}

}
