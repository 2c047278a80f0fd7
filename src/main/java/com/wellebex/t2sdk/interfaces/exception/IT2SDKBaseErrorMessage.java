package com.wellebex.t2sdk.interfaces.exception;

/**
 * IT2SDKBaseErrorMessage接口用于统一处理运行时异常和非运行时异常的获取错误信息的方法。
 * 
 */
public interface IT2SDKBaseErrorMessage {
	/**
	 * 获取错误号
	 * 
	 * @return 错误号
	 */
	public String getErrorNo() ;

	/**
	 * 获取错误信息
	 * 
	 * @return 错误信息
	 */
	public String getErrorMessage() ;
	
	
}
