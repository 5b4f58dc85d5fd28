/*
 * Serializable record of one user's profile, filled field by field by UserInfoParser and carried
 * inside UserInfoResponse. Every scalar field is a String copied as-is from the JSON, so flags and
 * numbers stay textual and are null when their key is absent.
 */
package com.brameria.mmtestdrive.login.bean;

import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 7186526560446769302L;
	/**
	 * The parser fills both id and userId from the same "userId" key, so after UserInfoParser runs
	 * the two hold the same value.
	 */
	public String id;
	public String userId;
	public String isnormal;
	public String name;
	public String sex;
	public String photo;
	public String sign;
	public String hobby;
	public String driveAge;
	public String IDValidate;// ID是否已验证
	public String driveValidate;// 驾照是否已验证
	public String carValidate;// 行驶证是否已验证
	public String type;
	public String telephone;
	public String myCode;
	public String city;
	public String shopName;
	public String address;
	public String workphone;
	public String brief;
	public String shopId;
	public String firstPhoto;
	public String cartIds;
	public String integral;
	public String isReceive;
	public String isDisturb;
	public String fromTime;
	public String toTime;
	public String isReceiveF;
	public String isDisturbF;
	public String fromTimeF;
	public String toTimeF;
	public String cityId;
	public String cartypeIds;
	/**
	 * Built from the string form of the reply's images array, one ImagesBean per element.
	 */
	public List<ImagesBean> images;
	/**
	 * Each entry carries only cartypeId, carModel and image; the parser leaves this an empty list,
	 * not null, when the reply has no cartypes.
	 */
	public List<CarDetailBean> cartypes;

	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", userId=" + userId + ", isnormal=" + isnormal + ", name=" + name + ", sex=" + sex + ", photo="
				+ photo + ", sign=" + sign + ", hobby=" + hobby + ", driveAge=" + driveAge + ", IDValidate=" + IDValidate + ", driveValidate="
				+ driveValidate + ", carValidate=" + carValidate + ", type=" + type + ", telephone=" + telephone + ", myCode=" + myCode
				+ ", city=" + city + ", shopName=" + shopName + ", address=" + address + ", workphone=" + workphone + ", brief=" + brief
				+ ", shopId=" + shopId + ", firstPhoto=" + firstPhoto + ", cartIds=" + cartIds + ", integral=" + integral + ", isReceive="
				+ isReceive + ", isDisturb=" + isDisturb + ", fromTime=" + fromTime + ", toTime=" + toTime + ", isReceiveF=" + isReceiveF
				+ ", isDisturbF=" + isDisturbF + ", fromTimeF=" + fromTimeF + ", toTimeF=" + toTimeF + ", cityId=" + cityId + ", cartypeIds="
				+ cartypeIds + ", images=" + images + ", cartypes=" + cartypes + "]";
	}

}
