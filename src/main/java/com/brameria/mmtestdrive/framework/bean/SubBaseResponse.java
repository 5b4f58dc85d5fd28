package com.brameria.mmtestdrive.framework.bean;

/**
 * 只有状态码和消息的响应
 */
public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 5260467218340569061L;

}
