/*
 * Serializable holder for a user profile, used in the looker lists of ActiveRespone and
 * ActiveDetailBean. Every field is a public String except flag, and toString joins all of them,
 * flag included, for logging.
 */
package com.brameria.mmtestdrive.activities.bean;

import java.io.Serializable;

public class LookUserBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String IDValidate;
	public String carValidate;
	public String city;
	public String cityId;
	public String code;
	public String codeTime;
	public String createTime;
	public String despise;
	public String driveAge;
	public String driveValidate;
	public String hobby;
	public String id;
	public String integral;
	public String isnormal;
	public String lat;
	public String lon;
	public String myCode;
	public String name;
	public String password;
	public String photo;
	public String praise;
	public String sex;
	public String sign;
	public String telephone;
	/**
	 * Capital S, as in BaomingUserBean.
	 */
	public String S;
	public String type;
	public String updateTime;
	public String yourCode;
	/**
	 * The only int field, so it reads 0 until something sets it, where the String fields read
	 * null.
	 */
	public int flag;
	
	@Override
	public String toString() {
		return "LookUserBean [IDValidate=" + IDValidate + ", carValidate="
				+ carValidate + ", city=" + city + ", cityId=" + cityId
				+ ", code=" + code + ", codeTime=" + codeTime + ", createTime="
				+ createTime + ", despise=" + despise + ", driveAge="
				+ driveAge + ", driveValidate=" + driveValidate + ", hobby="
				+ hobby + ", id=" + id + ", integral=" + integral
				+ ", isnormal=" + isnormal + ", lat=" + lat + ", lon=" + lon
				+ ", myCode=" + myCode + ", name=" + name + ", password="
				+ password + ", photo=" + photo + ", praise=" + praise
				+ ", sex=" + sex + ", sign=" + sign + ", telephone="
				+ telephone + ", S=" + S + ", type=" + type + ", updateTime="
				+ updateTime + ", yourCode=" + yourCode + ", flag=" + flag
				+ "]";
	}
	
}
