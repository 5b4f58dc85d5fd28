/*
 * Response body for a server time query; it carries the server's current time as a string in
 * nowTime.
 */
package com.brameria.mmtestdrive.framework.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class ServerTimeResponse extends BaseResponse {

	private static final long serialVersionUID = 3702325065075340222L;

	public String nowTime;

	@Override
	public String toString() {
		return "ServerTimeResponse [nowTime=" + nowTime + "]";
	}

}
