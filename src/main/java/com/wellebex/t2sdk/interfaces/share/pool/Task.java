/*
 * Runnable base class: subclasses write run, and the task name defaults to the runtime class name.
 */
package com.wellebex.t2sdk.interfaces.share.pool;

/**
 * 线程池执行的任务
 */
public abstract class Task implements Runnable {

	public String getTaskName() {
		return getClass().getName();
	}

	/**
	 * 当前的处理步骤
	 */
	public String getCurrentStep() {
		return "none";
	}
}
