/*
 * Static conversions between strings, numbers and dates that catch parse errors and map null to
 * defaults; only formatDate lets exceptions through.
 */
package com.jalravia.network;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换：null、空串和无法解析的值都转成 "" 或 0，不抛异常
 */
public class ConvertUtils {

	public static int toInt(String value) {
		try {
			// Trimming first lets " 42 " give 42, while "4.2", "" or null (whose trim throws
			// NullPointerException, caught below) give 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int stringToInt(String value) {
		return toInt(value);
	}

	public static long stringToLong(String value) {
		try {
			// Values outside the long range, such as 9223372036854775808, fail to parse and give
			// 0.
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(String value) {
		try {
			// Double.parseDouble also accepts "NaN" and "Infinity", so those come back as NaN and
			// infinity rather than 0.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(Long value) {
		return value == null ? 0 : value;
	}

	/**
	 * String.valueOf of the value, or "" for null.
	 */
	public static String toStr(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static String toSafeString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The value trimmed, or "" for null.
	 */
	public static String normalize(String value) {
		return value == null ? "" : value.trim();
	}

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static String formatDate(Date date, String pattern) {
		// Builds a new SimpleDateFormat on each call with the default locale; an invalid pattern
		// throws IllegalArgumentException to the caller.
		return new SimpleDateFormat(pattern).format(date);
	}
}
