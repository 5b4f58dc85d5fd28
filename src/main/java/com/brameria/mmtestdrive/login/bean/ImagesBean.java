/*
 * Serializable holder for one image string; fastjson fills image from each object in a user's
 * images array.
 */
package com.brameria.mmtestdrive.login.bean;

import java.io.Serializable;

public class ImagesBean implements Serializable{

	private static final long serialVersionUID = 8666889768696987597L;
	public String image;

	@Override
	public String toString() {
		return "ImagesBean [image=" + image + "]";
	}
}
