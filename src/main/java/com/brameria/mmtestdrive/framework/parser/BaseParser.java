package com.brameria.mmtestdrive.framework.parser;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

/**
 * One subclass per response type. ERROR_CODE and MSG are the JSON keys every parser reads for the
 * status code and message.
 */
public abstract class BaseParser<T extends BaseResponse> {
	public static final String ERROR_CODE = "errCode";
	public static final String MSG = "msg";

	/**
	 * String 转化为实体类对象
	 * 
	 * @param result
	 *            String 结果对象
	 * @return BaseResponse 实体对象
	 */
	public abstract T parse(String result);
}
