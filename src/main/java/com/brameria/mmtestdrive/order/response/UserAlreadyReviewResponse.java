/*
 * Holds the parsed result for a user's already-reviewed orders: the server's nowTime string and
 * the UserAlreadyReviewBean list, added to BaseResponse's fields. toString reports only nowTime
 * and the list.
 */
package com.brameria.mmtestdrive.order.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.order.bean.UserAlreadyReviewBean;

import java.util.List;

/**
 * 用户已评论订单
 * 
 * @ClassName: UserAlreadyReviewResponse
 * 
 */
public class UserAlreadyReviewResponse extends BaseResponse {

	private static final long serialVersionUID = -263563835777559633L;
	public String nowTime;
	public List<UserAlreadyReviewBean> alreadyReviewBeans;
	
	@Override
	public String toString() {
		return "AlreadyReviewResponse [nowTime=" + nowTime
				+ ", alreadyReviewBeans=" + alreadyReviewBeans + "]";
	}
}
