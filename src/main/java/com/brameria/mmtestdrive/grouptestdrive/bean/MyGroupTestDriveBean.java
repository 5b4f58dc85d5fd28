/*
 * Holds one of the user's own group test drive entries. MyGroupTestDriveAdapter reads its title,
 * image, state and testdriveTime to build a row.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import java.io.Serializable;

/**
 * @功能: 我的团购试驾
 *
 */
public class MyGroupTestDriveBean implements Serializable {

	private static final long serialVersionUID = -3362755700290976958L;

	public String title;
	public String image;
	public String address;
	public String testdriveId;
	public String applyTime;
	public String testdriveTime;
	/**团购状态:1已结束*/
	public String state;
	public String type;

	@Override
	public String toString() {
		// Leaves out image and state, so the printed text does not show them.
		return "MyGroupTestDriveBean [title=" + title + ", address=" + address + ", testdriveId=" + testdriveId + ", applyTime=" + applyTime
				+ ", testdriveTime=" + testdriveTime + ", type=" + type + "]";
	}

}
