/*
 * Loads error-number patterns once, at class load, from a properties file at the classpath root.
 * It then formats a message by applying MessageFormat to the pattern stored for an error number.
 */
package com.wellebex.t2sdk.interfaces.exception;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * 描述： CEP，e语言的错误提示解析类，读取属性文件的错误码
 * 此类不会被外面包改变化
 */
public class ErrorFormatter {

	/**
	 * 错误提示的存储对象
	 */
	private static Properties errorNoStore = new Properties() ;

	/**
	 * 载入错误提示对应的信息
	 */
	static {
		// If reading throws IOException, only the stack trace is printed, and lookups for any
		// missing key use the fallback below.
		try {
			InputStream is = T2SDKBaseRuntimeException.class.getResourceAsStream("/t2sdkErrorFormat.properties") ;
			errorNoStore.load(is) ;
			is.close() ;
		}
		catch (IOException e) {
			e.printStackTrace() ;
		}
	}

	/**
	 * 将错误编号与参数数组，使用MessageFormat语法进行格式化
	 * 如果不存在pattern,返回第一个参数的字符串
	 * @param errorNo
	 * @param message
	 * @return
	 */
	public static String format(String errorNo, Object... message) {
		String pattern = errorNoStore.getProperty(errorNo) ;
		// Without a pattern only the first argument is shown, so an unknown errorNo with arguments
		// ("x", "y") yields "x".
		if (pattern != null)
			return MessageFormat.format(pattern, message) ;
		else
			return MessageFormat.format("{0}", message) ;
	}
}
