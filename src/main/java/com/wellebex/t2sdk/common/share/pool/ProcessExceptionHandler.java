/*
 * Default handler for task failures in pool threads: it prints the throwable's stack trace and
 * ignores the thread and task.
 */
package com.wellebex.t2sdk.common.share.pool;

import com.wellebex.t2sdk.interfaces.share.pool.IProcessExceptionHandler;

/**
 * 默认的业务线程异常处理类
 */
public class ProcessExceptionHandler implements IProcessExceptionHandler {
    public void processException(Thread thread, Runnable task, Throwable e) {
        e.printStackTrace();
    }
}
