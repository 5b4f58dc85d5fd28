package com.brameria.mmtestdrive.testdriver.bean;

import java.io.Serializable;

/**
 * 赛单：为一个试驾订单出车的商家或车主
 */
public class CarDriveBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable when fields are added. Fields are
	 * filled from JSON by their names.
	 */
	private static final long serialVersionUID = -2217806953457730184L;
	/** 赛单id */
	public String cardrivefightId;
	/** 出车用户id */
	public String userId;
	/** 名称 */
	public String name;
	/** 头像 */
	public String photo;
	/** 类型 */
	public int type;
	/** 距离(km) */
	public String length;
	/** 店名 */
	public String shopName;
	/** 综合评分 */
	public String composite;
	/** 车名 */
	public String content;
	/** 性别 */
	public String sex;
}
