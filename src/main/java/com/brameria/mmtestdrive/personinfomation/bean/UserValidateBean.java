/*
 * Serializable record of a verification entry: two photo references, a state, creation and update
 * times, a reason and a type, all public strings. toString lists every field.
 */
package com.brameria.mmtestdrive.personinfomation.bean;

import java.io.Serializable;

public class UserValidateBean implements Serializable{

	private static final long serialVersionUID = -8241413083795581978L;
	public String firstPhoto;
	public String twoPhoto;
	public String state;
	public String createTime;
	public String updateTime;
	public String reason;
	public String type;
	
	@Override
	public String toString() {
		return "UserValidateBean [firstPhoto=" + firstPhoto + ", twoPhoto="
				+ twoPhoto + ", state=" + state + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", reason=" + reason
				+ ", type=" + type + "]";
	}

	
	
}
