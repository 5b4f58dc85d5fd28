/*
 * Holds one image value as an element of GroupTestDriveDetailsBean's detailImage list.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import java.io.Serializable;

/**
 * @功能: 图片
 *
 */
public class ImagesBean implements Serializable {

	private static final long serialVersionUID = 5625793276747259674L;

	public String testdriveimage;

	@Override
	public String toString() {
		return "ImagesBean [testdriveimage=" + testdriveimage + "]";
	}

}
