/*
 * Response payload for a registration request: it inherits the shared response fields and carries
 * the returned RegisterInfo list, which toString prints.
 */
package com.brameria.mmtestdrive.register.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.register.bean.RegisterInfo;

import java.util.List;

/**
 * 
 * 注册响应实体类
 * 
 *
 */
public class RegisterResponse extends BaseResponse {

	private static final long serialVersionUID = -367538662037185381L;
	public List<RegisterInfo> registerInfos;

	
	@Override
	public String toString() {
		return "RegisterResponse [registerInfos=" + registerInfos + "]";
	}

	
}
