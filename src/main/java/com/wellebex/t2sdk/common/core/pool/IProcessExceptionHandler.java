package com.wellebex.t2sdk.common.core.pool;

/**
 * 线程异常处理接口
 * 
 */
public interface IProcessExceptionHandler{
	/**
	 * 线程异常处理函数
	 * @param currentThread 当前线程
	 * @param runner 出错处理对象
	 * @param e 出错的异常对象
	 */
	void processException(Thread currentThread,Runnable runner,Throwable e);
}
