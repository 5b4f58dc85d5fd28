/*
 * Holds one appraisal entry: its text, creation time, author id, photo, name and a list of
 * attached images.
 */
package com.brameria.mmtestdrive.cartype.bean;

import com.brameria.mmtestdrive.login.bean.ImagesBean;

import java.io.Serializable;
import java.util.List;

public class AppraiseListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String content;
	public String createTime;
	public String userId;
	public String photo;
	public String name;
	public List<ImagesBean> images;
}
