/*
 * Defines error codes as strings: "0" for success, "-1" for a generic error, and the common codes,
 * built by adding offsets to RANGE_COMMON_BEGINE so that they read "2" through "11".
 */
package com.wellebex.t2sdk.interfaces.error;

public interface CommonError {
	/**
	 * 向客户端返回无错误信息
	 */
	public static final String I_OK = "0";

	/**
	 * 定义错误输出代码
	 */
	public static final String I_ERROR = "-1";

	/**
	 * 通用区段
	 */
	public static final int RANGE_COMMON_BEGINE = 2;
	/**
	 * The range ends at 0x40 (64), but the codes defined here use only 2 to 11, and nothing in
	 * this interface checks them against this bound.
	 */
	public static final int RANGE_COMMON_END = 0x40;

	/**
	 * 2 :空指针
	 */
	public static final String NULL_POINTER_ERROR = (RANGE_COMMON_BEGINE) + "";

	/**
	 * 3 :不存在
	 */
	public static final String NOT_EXIST_ERROR = (RANGE_COMMON_BEGINE + 1) + "";

	/**
	 * 4 :类型异常
	 */
	public static final String TYPE_MISMATCH_ERROR = (RANGE_COMMON_BEGINE + 2) + "";

	/**
	 * 5 :转换异常
	 */
	public static final String TYPE_TRANSFORM_ERROR = (RANGE_COMMON_BEGINE + 3) + "";

	/**
	 * 6 :参数非法异常
	 */
	public static final String ILLEGALARGUMENT_ERROR = (RANGE_COMMON_BEGINE + 4) + "";

	/**
	 * 7 :配置错误
	 */
	public static final String CONFIGURATION_ERROR = (RANGE_COMMON_BEGINE + 5) + "";

	/**
	 * 8 :不支持的错误
	 */
	public static final String NOT_SUPPORTED_ERROR = (RANGE_COMMON_BEGINE + 6) + "";

	/**
	 * 9 :越界错误
	 */
	public static final String OUT_OF_BOUND_ERROR = (RANGE_COMMON_BEGINE + 7) + "";

	/**
	 * 10 :未找到类
	 */
	public static final String CLASS_NOT_FOUND_ERROR = (RANGE_COMMON_BEGINE + 8) + "";
	
	/**
	 * 11 :流无法关闭
	 */
	public static final String CAN_NOT_CLOSED_STREM = (RANGE_COMMON_BEGINE + 9) + "";
}
