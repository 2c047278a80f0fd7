package com.wellebex.t2sdk.common.core.pool;

/**
 * 线程池执行的任务
 */
public abstract class Task extends com.wellebex.t2sdk.interfaces.share.pool.Task {
}
