/*
 * Converts between Date and text in the single DATE_FORMAT pattern, trims fractional seconds from
 * time strings, and steps a date back one day.
 */
package com.brarano.hn.dgv.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具, 统一格式 yyyy-MM-dd HH:mm:ss
 */
public class CommonTool {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each call makes its own SimpleDateFormat, so calls from different threads share no formatter
	 * state.
	 */
	public static String convertDate2String(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 解析失败返回null
	 */
	public static Date convertStr2Date(String str) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 去掉时间后面的毫秒, "2014-05-01 12:00:00.0" 变成 "2014-05-01 12:00:00"
	 */
	public static String cutMiniseconde(String time) {
		// Requiring indexOf > 0 leaves a string that starts with '.' unchanged, and null passes
		// through as null.
		if (time != null && time.indexOf('.') > 0) {
			return time.substring(0, time.indexOf('.'));
		}
		return time;
	}

	/**
	 * 前一天的同一时刻
	 */
	public static Date getYestoday(Date date) {
		// Works in milliseconds, not calendar days: 24 × 60 × 60 × 1000 = 86,400,000 ms is taken
		// off the instant.
		return new Date(date.getTime() - 24 * 60 * 60 * 1000L);
	}
}
