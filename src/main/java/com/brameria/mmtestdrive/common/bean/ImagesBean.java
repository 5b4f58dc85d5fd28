package com.brameria.mmtestdrive.common.bean;

import java.io.Serializable;

/**
 * 图片：小图和大图地址
 */
public class ImagesBean implements Serializable {

	private static final long serialVersionUID = 3581270927362183554L;
	public String image;
	public String bigimage;

	@Override
	public String toString() {
		return "ImagesBean [image=" + image + ", bigimage=" + bigimage + "]";
	}
}
