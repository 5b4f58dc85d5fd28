package com.brameria.mmtestdrive.framework.network;

import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.parser.BaseParser;

import java.util.Map;

/**
 * One server call: the interface (path), the form fields to POST (info, auth) and the parser for
 * the answer.
 */
public class Request {
	private ServerInterfaceDefinition serverInterfaceDefinition;
	private Map<String, String> paramsMap;
	private BaseParser<?> jsonParser;

	public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> paramsMap,
			BaseParser<?> jsonParser) {
		this.serverInterfaceDefinition = serverInterfaceDefinition;
		this.paramsMap = paramsMap;
		this.jsonParser = jsonParser;
	}

	public ServerInterfaceDefinition getServerInterfaceDefinition() {
		return serverInterfaceDefinition;
	}

	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public BaseParser<?> getJsonParser() {
		return jsonParser;
	}

	/** 完整的请求地址：服务器地址 + 接口路径 */
	public String getUrl() {
		return Constants.SERVER_URL + serverInterfaceDefinition.getOpt();
	}
}
