/*
 * Response wrapper adding to BaseResponse an activity detail, a looker list and a list of activity
 * records.
 */
package com.brameria.mmtestdrive.activities.bean;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

import java.util.List;

public class ActiveRespone extends BaseResponse{
	private static final long serialVersionUID = 1L;
	
	public ActiveDetailBean  activity;
	public List<LookUserBean> lookUserList;
	public List<ActiveBean> recordList;
}
