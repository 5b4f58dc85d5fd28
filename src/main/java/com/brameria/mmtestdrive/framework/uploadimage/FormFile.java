package com.brameria.mmtestdrive.framework.uploadimage;

import java.io.InputStream;

/**
 * 上传的一个文件：表单字段名、内容和文件名
 */
public class FormFile {
	/** 表单字段名 */
	private String parameterName;
	/** 文件内容 */
	private InputStream inStream;
	/** 文件名 */
	private String fileName;
	/** 内容类型 */
	private String contentType = "application/octet-stream";

	public FormFile(String parameterName, InputStream inStream, String fileName) {
		this.parameterName = parameterName;
		this.inStream = inStream;
		this.fileName = fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}
}
