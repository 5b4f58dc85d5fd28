/*
 * Serializable record of one score entry: an id, a post time, the score as a double and the user
 * id; toString prints all four fields.
 */
package com.brameria.mmtestdrive.setting.bean;

import java.io.Serializable;

/**
 * 查询积分使用信息
 *
 */
public class FindScoreInfo implements Serializable
{
	private static final long serialVersionUID = -8630582446940394100L;
	
	public String id;
	public String posttime;
	public double score;
	public String userid;

	@Override
	public String toString() {
		return "FindScoreInfo [id=" + id + ", posttime=" + posttime
				+ ", score=" + score + ", userid=" + userid + "]";
	}

}
