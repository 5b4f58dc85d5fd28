/*
 * Holds the GrabDisturbFBean list set by GrabDisturbFParser, which puts at most one bean in it and
 * leaves it null when the reply lacks a result.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.GrabDisturbFBean;

import java.util.List;

public class GrabDisturbFResponse extends BaseResponse {

	private static final long serialVersionUID = -2761763116393499663L;

	public List<GrabDisturbFBean> grabDisturbFBeans;

	@Override
	public String toString() {
		return "GrabDisturbFResponse [grabDisturbFBeans=" + grabDisturbFBeans
				+ "]";
	}

}
