/*
 * Default handler that prints the stack trace and ignores the thread and task.
 */
package com.wellebex.t2sdk.common.core.pool;

/**
 * 默认的异常处理接口
 * 
 */
public class ProcessExceptionHandler implements IProcessExceptionHandler {
	public void processException(Thread currentThread, Runnable runner,
			Throwable e) {
		e.printStackTrace();
	}
}
