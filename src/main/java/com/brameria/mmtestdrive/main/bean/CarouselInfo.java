/*
 * Serializable carousel entry filled from the server's JSON list: an image, a link url and one
 * class name per platform, all printed by toString.
 */
package com.brameria.mmtestdrive.main.bean;

import java.io.Serializable;

public class CarouselInfo implements Serializable
{

	private static final long serialVersionUID = 430621953061033501L;
	public String image;
	public String url;
	public String iosclass;
	public String androidclass;
	
	
	@Override
	public String toString() {
		return "CarouselInfo{" +
				"image='" + image + '\'' +
				", url='" + url + '\'' +
				", iosclass='" + iosclass + '\'' +
				", androidclass='" + androidclass + '\'' +
				'}';
	}
}
