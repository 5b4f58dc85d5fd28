/*
 * Holds the parsed result for orders waiting for review: the server's nowTime string and the
 * UserWaitingReviewBean list, on top of BaseResponse. toString shows just nowTime and the list.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserWaitingReviewBean;

import java.util.List;

/**
 * 待评论订单
 * 
 * @ClassName: UserWaitingReviewResponse
 * 
 */
public class UserWaitingReviewResponse extends BaseResponse {

	private static final long serialVersionUID = -3193292429414458759L;
	public String nowTime;
	public List<UserWaitingReviewBean> waitingReviewBeans;
	
	@Override
	public String toString() {
		return "WaitingReviewResponse [nowTime=" + nowTime
				+ ", waitingReviewBeans=" + waitingReviewBeans + "]";
	}
}
