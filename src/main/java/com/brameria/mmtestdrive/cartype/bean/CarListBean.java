/*
 * Groups CarBean entries under one volume value; CarDetailSelectParser builds a list of these
 * groups.
 */
package com.brameria.mmtestdrive.cartype.bean;

import java.io.Serializable;
import java.util.List;

public class CarListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String volume;
	public List<CarBean> cars;
}
