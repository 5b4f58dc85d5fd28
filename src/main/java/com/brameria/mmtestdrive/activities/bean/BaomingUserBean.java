/*
 * Serializable holder for one user entry in BaomingUserResponse, with public string fields and a
 * toString that joins all six for logging.
 */
package com.brameria.mmtestdrive.activities.bean;

import java.io.Serializable;

public class BaomingUserBean implements Serializable {

	private static final long serialVersionUID = -1515390575258725414L;

	public String id;
	public String sex;
	public String photo;
	/**
	 * Capital S, unlike the lower-case s in ActiveBean.
	 */
	public String S;
	public String name;
	public String state;
	
	@Override
	public String toString() {
		return "BaomingUserBean [id=" + id + ", sex=" + sex + ", photo="
				+ photo + ", S=" + S + ", name=" + name + ", state=" + state
				+ "]";
	}
	
}
