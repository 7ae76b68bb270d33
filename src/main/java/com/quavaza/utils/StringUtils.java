/*
 * Static helpers for null-tolerant string checks and for formatting a Date with a SimpleDateFormat
 * pattern.
 */
package com.quavaza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public abstract class StringUtils {

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 不为 null、"" 且不全是空白 */
	public static boolean isNotBlank(String str) {
		// trim strips spaces, tabs and other control characters from both ends, so a string of
		// only those counts as blank.
		return str != null && str.trim().length() > 0;
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
