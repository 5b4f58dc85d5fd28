/*
 * One companion driver as parsed by ChooseBeautyParser. It is serializable so it can travel inside
 * AppointmentBean, and numbers such as age and serviceMoney are kept as strings.
 */
package com.brameria.mmtestdrive.testdriver.bean;

import com.brameria.mmtestdrive.common.bean.ImagesBean;

import java.io.Serializable;
import java.util.List;

/**
 * 陪驾美女
 */
public class ChooseBeautyBean implements Serializable {

	private static final long serialVersionUID = 6917436205584313917L;
	public String id;
	public String name;
	/** 头像 */
	public String photo;
	public String age;
	public String height;
	public String weight;
	/** 驾龄 */
	public String driveAge;
	/** 服务费 */
	public String serviceMoney;
	/** 爱好 */
	public String hobby;
	/** 简介 */
	public String brief;
	/** 相册 */
	public List<ImagesBean> images;
}
