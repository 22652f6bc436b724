/*
 * Null-tolerant string checks and number parsing; isEmpty uses any object's toString, so
 * whitespace-only text counts as empty.
 */
package com.veldania.souyue.utils;

public class StringUtils {

	public static boolean isEmpty(Object str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}

	/** 0 when the string is not a number */
	public static long parseNum(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (RuntimeException e) {
			// Catches both NumberFormatException and the NullPointerException from a null input: "
			// 12 " gives 12, "1.5" gives 0.
			return 0;
		}
	}
}
