/*
 * Converts server timestamps in PATTERN into display strings, epoch milliseconds, shifted times or
 * bare dates. Every method parses through parse and swallows any failure, including null input,
 * returning the input or 0 instead of throwing.
 */
package com.brameria.mmtestdrive.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String time) throws ParseException {
		// A new formatter is created on each call; default lenient parsing rolls out-of-range
		// fields, such as month 13, forward instead of failing.
		return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转成 MM月dd日 HH:mm，无法解析时原样返回
	 */
	public static String formatDate(String time) {
		try {
			return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转成毫秒数，无法解析时返回0
	 */
	public static long getMillisecondsFromString(String time) {
		try {
			return parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 在 time 上加 hours 小时，格式不变；无法解析时原样返回
	 */
	public static String getTimeAddHour(String time, int hours) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parse(time));
			// Negative hours move the time backwards; crossing midnight rolls the date, so 23:30
			// plus 2 hours becomes 01:30 of the next day.
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			return new SimpleDateFormat(PATTERN, Locale.CHINA).format(calendar.getTime());
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 只保留日期 yyyy-MM-dd，无法解析时原样返回
	 */
	public static String getTimeFormat(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parse(time));
		} catch (Exception e) {
			return time;
		}
	}
}
