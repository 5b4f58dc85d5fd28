/*
 * Carries three order counts as Strings, one per order stage. Any numeric use must parse them, and
 * a count that is never set stays null.
 */
package com.brameria.mmtestdrive.order.bean;

import java.io.Serializable;

/**
 * 存放预约，待确认，待消费订单数量的bean
 * @ClassName: OrderNumBean 
 *
 */
public class OrderNumBean implements Serializable{

	private static final long serialVersionUID = -6212287078968611727L;
	
	public String one;//预约
	public String two;//待确认
	public String three;//待消费
	
	@Override
	public String toString() {
		return "OrderNumBean [one=" + one + ", two=" + two + ", three="
				+ three + "]";
	}
}
