/*
 * Holds one car-purchase order as plain public String fields, with a toString that prints every
 * field for logging. Because it is Serializable, an instance can be passed whole through Java
 * serialization. Every value, the prices included, is kept as text, so any arithmetic needs
 * parsing first, and a field the data never set stays null.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

/**
 * 购车订单的bean
 */
public class BuyCarOrderBean implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4937920713503078397L;

	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 支付状态
	 */
	public String payment;
	/**
	 * 裸车价
	 */
	public String bareCar;
	/**
	 * 状态
	 */
	public String state;
	/**
	 * 购车需要显示的图片N
	 */
	public String image;
	/**
	 * 订单编号
	 */
	public String orderNum;
	/**
	 * 购车1,保险可以为空0 type=1
	 */
	public String type;
	/**
	 * 所在城市type=0
	 */
	public String city;
	/**
	 * 车汇总不为空 type=1，可做车详情查询type=0 为0时不可查
	 */
	public String carspecialId;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 车价
	 */
	public String carMoney;
	/**
	 * 优惠价格
	 */
	public String price;
	/**
	 * 姓名
	 */
	public String name;
	/**
	 * 定金
	 */
	public String money;

	/**
	 * 评价id
	 */
	public String mallorderId;
	/**
	 * 优惠金额
	 */
	public String reduceprice;

	@Override
	public String toString() {
		return "BuyCarOrderBean [createTime=" + createTime + ", payment="
				+ payment + ", bareCar=" + bareCar + ", state=" + state
				+ ", image=" + image + ", orderNum=" + orderNum + ", type="
				+ type + ", city=" + city + ", carspecialId=" + carspecialId
				+ ", title=" + title + ", carMoney=" + carMoney + ", price="
				+ price + ", name=" + name + ", money=" + money
				+ ", mallorderId=" + mallorderId + ", reduceprice="
				+ reduceprice + "]";
	}

}
