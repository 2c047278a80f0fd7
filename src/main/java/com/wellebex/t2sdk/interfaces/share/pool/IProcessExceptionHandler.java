/*
 * Single-method callback that is handed a thread, a runnable and a throwable together.
 */
package com.wellebex.t2sdk.interfaces.share.pool;

public interface IProcessExceptionHandler {
	public void processException(Thread t , Runnable r , Throwable e);
}
