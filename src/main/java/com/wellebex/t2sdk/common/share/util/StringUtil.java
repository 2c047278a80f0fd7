/*
 * Parses ints with a fallback and compares strings that may be null.
 */
package com.wellebex.t2sdk.common.share.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 转为整数，不能转换时返回dflt
	 */
	public static int toInt(String text, int dflt) {
		// Null text throws at trim; that exception is caught too, so dflt returns.
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
