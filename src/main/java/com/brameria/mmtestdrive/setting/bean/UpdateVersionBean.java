/*
 * Version-update record: id, content, an int version, creation time, download path and isMust, a
 * string flag where "1" means upgrade and "0" means no upgrade. The numeric version is the one int
 * field; the rest are strings, and toString prints all six.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

/**
 * 版本更新
 * 
 */
public class UpdateVersionBean implements Serializable {

	private static final long serialVersionUID = 7089777667457249529L;
	/** version编号 **/
	public String id;
	/** version内容 **/
	public String content;
	/** version版本 **/
	public int version;
	/** version创建时间 **/
	public String createTime;
	/** version下载路径 **/
	public String download;
	/** version是否升级 [0:不升级，1:升级]**/
	public String isMust;

	@Override
	public String toString() {
		return "UpdateVersionBean [id=" + id
				+ ", content=" + content
				+ ", version=" + version
				+ ", createTime=" + createTime
				+ ", download=" + download 
				+ ", isMust=" + isMust + "]";
	}
	

}
