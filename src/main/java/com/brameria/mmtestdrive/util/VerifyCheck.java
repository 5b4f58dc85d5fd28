/*
 * Regex checks on user input; each method returns false for null.
 */
package com.brameria.mmtestdrive.util;

/**
 * 输入格式校验
 */
public class VerifyCheck {

	/** 11位手机号码，1开头 */
	public static boolean isMobilePhoneVerify(String phone) {
		// The second digit must be 3 to 9, and the number must have exactly 11 digits.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 密码不可包含中文或空格 */
	public static boolean isPasswordVerify(String password) {
		// Rejects any whitespace or any character in U+4E00 to U+9FA5; an empty password passes.
		return password != null && !password.matches(".*[\\s\\u4e00-\\u9fa5].*");
	}

	/** 车牌号（省份简称和地区字母之外的5位字母或数字） */
	public static boolean isCarId(String carNo) {
		return carNo != null && carNo.matches("^[A-Za-z0-9]{5}$");
	}
}
