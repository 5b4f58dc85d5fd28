/*
 * Carries the title and address of one nearby test-drive location, filled by
 * NearDriveAddressParser.
 */
package com.brameria.mmtestdrive.testdriver.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

/**
 * 附近的试驾地点
 */
public class NearDriveAddressResponse extends BaseResponse {

	private static final long serialVersionUID = -6195430263618542290L;
	public String title;
	public String address;
}
