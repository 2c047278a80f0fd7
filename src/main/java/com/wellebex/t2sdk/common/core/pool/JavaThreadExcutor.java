/*
 * Wraps a fixed-size JDK thread pool with a bounded queue and reports rejection as a false return
 * instead of an exception.
 */
package com.wellebex.t2sdk.common.core.pool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基于JDK线程池的线程执行器
 */
public class JavaThreadExcutor {
	private ThreadPoolExecutor excutor;

	public JavaThreadExcutor(int poolSize, int queueSize) {
		// Core and maximum sizes are equal, so the pool never grows past poolSize; queueSize must
		// be at least 1 or ArrayBlockingQueue throws IllegalArgumentException.
		excutor = new ThreadPoolExecutor(poolSize,poolSize,1000*10,TimeUnit.MILLISECONDS,new ArrayBlockingQueue(queueSize));
	}

	public boolean execute(Runnable runner) {
		try {
			excutor.execute(runner);
		} catch (RejectedExecutionException e) {
			return false;
		}

		return true;
	}

	/**
	 * 关闭线程
	 * 
	 */
	public void stop(long timeout) {
		excutor.shutdown();
	}
}
