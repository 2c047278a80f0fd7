/*
 * getInt delegates to StringUtil.toInt, while getBoolean parses the text on its own.
 */
package com.wellebex.t2sdk.common.share.util;

/**
 * 从配置文本中取值，文本为空或不能解析时返回缺省值
 */
public class DataGetter {

	public static int getInt(String text, int dflt) {
		return StringUtil.toInt(text, dflt);
	}

	public static boolean getBoolean(String text, boolean dflt) {
		if (text == null) {
			return dflt;
		}
		text = text.trim();
		// After trimming, only "true" or "false" in any case counts, so "yes" or "1" yields dflt.
		if (text.equalsIgnoreCase("true")) {
			return true;
		}
		if (text.equalsIgnoreCase("false")) {
			return false;
		}
		return dflt;
	}
}
