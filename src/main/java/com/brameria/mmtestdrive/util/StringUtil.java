/*
 * Null-safe emptiness checks for strings and lists; a string of only whitespace counts as empty.
 */
package com.brameria.mmtestdrive.util;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 字符串为null或为空（去掉首尾空格后）
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 列表为null或没有元素
	 */
	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * True only for strings with at least one non-whitespace character.
	 */
	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}
}
