package com.brameria.mmtestdrive.personinfomation.bean;

/**
 * 选择车型(品牌)：SelectCarTypeParser 填充
 */
public class SelectCarTypeBean {
	/** 品牌id */
	public String cartId;
	/** 品牌名称 */
	public String name;
	/** 品牌图片 */
	public String imageUrl;
}
