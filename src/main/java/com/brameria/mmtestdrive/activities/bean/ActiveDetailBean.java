/*
 * Serializable holder for one activity in detail, as carried in ActiveRespone.activity. It repeats
 * most ActiveBean fields but lacks cityId and image, and adds applyFlag, the list of users who
 * looked and a list of user images. The two classes share no base type, so a field added to one is
 * not seen through the other and must be copied over by hand. Its toString, like ActiveBean's,
 * joins every field for logging.
 */
package com.brameria.mmtestdrive.activities.bean;

import java.io.Serializable;
import java.util.List;

public class ActiveDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String activityTime;// 活动时间
	public String activityDateTime;// 活动日期
	public String applyFlag;// 1已报名 0 未报名
	public String applyCount; // 报名人数
	public List<CarInfoBean> carInfo;
	
	/**
	 * Separate from ActiveRespone.lookUserList; a response may carry lookers in either place.
	 */
	public List<LookUserBean> lookUserList;
	public String carState;// 0 我需要 1 我提供  2 车辆
	
	public String condition;
	public String content;// 活动内容
	public String costState; // 0 我买单 1你请客 2 ，AA
	public String createTime;
	public String destination;
	public String id;
	public String lat;
	public String lon;
	public String lookCount; // 浏览次数
	public String peoplenum;// 集结人数
	public String photo;
	public String s;
	public String sex;
	public String state;// 活动状态
	public String title;
	public String type;
	public String userId;
	/**
	 * Unlike photo, this is a list of strings, one per user image.
	 */
	public List<String> userImage;
	public String username;
	public String venue;// 地点
	
	@Override
	public String toString() {
		return "ActiveDetailBean [activityTime=" + activityTime
				+ ", activityDateTime=" + activityDateTime + ", applyFlag="
				+ applyFlag + ", applyCount=" + applyCount + ", carInfo="
				+ carInfo + ", lookUserList=" + lookUserList + ", carState="
				+ carState + ", condition=" + condition + ", content="
				+ content + ", costState=" + costState + ", createTime="
				+ createTime + ", destination=" + destination + ", id=" + id
				+ ", lat=" + lat + ", lon=" + lon + ", lookCount=" + lookCount
				+ ", peoplenum=" + peoplenum + ", photo=" + photo + ", s=" + s
				+ ", sex=" + sex + ", state=" + state + ", title=" + title
				+ ", type=" + type + ", userId=" + userId + ", userImage="
				+ userImage + ", username=" + username + ", venue=" + venue
				+ "]";
	}
	
	
}
