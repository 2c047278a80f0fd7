/*
 * Literal replacement that returns the text unchanged when any argument is null or search is
 * empty.
 */
package com.wellebex.t2sdk.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 把text中所有的search按字面替换为replacement
	 */
	public static String replace(String text, String search, String replacement) {
		// An empty search would otherwise insert replacement between every character.
		if (text == null || search == null || search.length() == 0 || replacement == null) {
			return text;
		}
		return text.replace(search, replacement);
	}
}
