/*
 * Carries the BaseResponse fields plus one group test-drive details bean, which
 * GroupTestDriveDetailsParser sets only when the whole testDrive object parses.
 */
package com.brameria.mmtestdrive.grouptestdrive.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveDetailsBean;

public class GroupTestDriveDetailsResponse extends BaseResponse
{
	private static final long serialVersionUID = -5648184608380784913L;

	public GroupTestDriveDetailsBean groupTestDriveDetailsBean;

	@Override
	public String toString()
	{
		return "GroupTestDriveDetailsResponse [groupTestDriveDetailsBean=" + groupTestDriveDetailsBean + "]";
	}

}
