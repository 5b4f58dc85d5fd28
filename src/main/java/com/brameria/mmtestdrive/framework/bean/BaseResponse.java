package com.brameria.mmtestdrive.framework.bean;

import java.io.Serializable;

/**
 * 所有响应的基类：状态码和消息
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -2139440826717962378L;
	/** 状态码，0为成功 */
	public int code;
	/** 消息 */
	public String msg;
}
