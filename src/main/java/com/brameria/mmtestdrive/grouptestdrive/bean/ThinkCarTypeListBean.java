package com.brameria.mmtestdrive.grouptestdrive.bean;

/**
 * @功能: 可选的想买车型(ThinkCarTypeListParser 把 carModel/image 填到 carTypeName/imageUrl)
 *
 */
public class ThinkCarTypeListBean {
	/** 车型Id */
	public String id;
	/** 车型名称 */
	public String carTypeName;
	/** 车型标志图片 */
	public String imageUrl;
}
