/*
 * Serializable holder for one activity as listed in ActiveRespone.recordList and drawn by
 * MyfabuAdapter. Every field except carInfo is a public String, counts and coordinates included,
 * so callers compare codes as strings such as "0" or "1". toString joins all fields for logging;
 * carInfo prints through List.toString, and since CarInfoBean has no toString its entries print as
 * class name and hash.
 */
package com.brameria.mmtestdrive.activities.bean;

import java.io.Serializable;
import java.util.List;

public class ActiveBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String activityDateTime;// 活动日期
	public String activityTime;// 活动时间
	/**
	 * Kept as text; the adapter appends it verbatim and shows zero when it is null or empty.
	 */
	public String applyCount; // 报名人数
	/**
	 * The adapter calls size() on this list for every row it binds.
	 */
	public List<CarInfoBean> carInfo; // 活动车辆
	public String carState;// 0 我需要 1 我提供  2 车辆
	public String cityId;
	public String condition;
	public String content;// 活动内容
	public String costState;// 0 我买单  1你请客 2 ，AA
	public String createTime;
	public String destination;
	public String id;
	public String image;
	public String lat;// 纬度
	public String lon;// 经度
	public String lookCount; // 浏览次数
	public String peoplenum;
	public String photo;
	public String s;
	public String sex;
	/**
	 * The adapter shows its finished mark only for exactly "1".
	 */
	public String state;// 1 完成 0未完成
	public String title;// 活动标题
	public String type;
	public String userId;
	public String username;
	public String venue;

	@Override
	public String toString() {
		return "ActiveBean [activityDateTime=" + activityDateTime
				+ ", activityTime=" + activityTime + ", applyCount="
				+ applyCount + ", carInfo=" + carInfo + ", carState="
				+ carState + ", cityId=" + cityId + ", condition=" + condition
				+ ", content=" + content + ", costState=" + costState
				+ ", createTime=" + createTime + ", destination=" + destination
				+ ", id=" + id + ", image=" + image + ", lat=" + lat + ", lon="
				+ lon + ", lookCount=" + lookCount + ", peoplenum=" + peoplenum
				+ ", photo=" + photo + ", s=" + s + ", sex=" + sex + ", state="
				+ state + ", title=" + title + ", type=" + type + ", userId="
				+ userId + ", username=" + username + ", venue=" + venue + "]";
	}
	
}
