/*
 * Response wrapper adding to BaseResponse a list of BaomingUserBean entries.
 */
package com.brameria.mmtestdrive.activities.bean;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

import java.util.List;

public class BaomingUserResponse extends BaseResponse {

	private static final long serialVersionUID = -5820249301426817929L;
	
	public List<BaomingUserBean> recordList;
}
