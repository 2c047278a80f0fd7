/*
 * Runs a fixed set of worker threads, each bound to its own bounded queue in one shared
 * BlockingQueuePool. execute hands a task to the pool, which stores it in the shortest queue, and
 * an idle worker can also take work from the longest queue. start rebuilds the queues and workers
 * and creates a semaphore that yields a permit only after every worker has released one on exit.
 * stop closes intake, asks each worker to drain and exit, then waits on that semaphore. While the
 * pool is started, a worker that dies of an uncaught exception is replaced on the same queue.
 */
package com.wellebex.t2sdk.common.core.pool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 多队列 多线程<br>
 * 可动态替换线程 <br>
 * 可进行动态关闭所有线程<br>
 * 如果线程异常退出 会重新动态产生新线程 <br>
 * 新产生的线程使用以前对应的队列。
 *
 */
public class RestlessThreadExcutor {
	public static final int						STATE_IDLE		= 0;
	public static final int						STATE_STARTING	= 1;
	public static final int						STATE_STARTED	= 2;
	public static final int						STATE_STOPING	= 3;
	public static final int						STATE_STOPPED	= 4;

	/**
	 * 动态多队列阻塞线程池
	 */
	protected BlockingQueuePool<Task>			queuePool;
	/**
	 * 处理线程
	 */
	protected ArrayList<RestlessThread>			threads;
	/**
	 * 线程数
	 */
	protected int								threadCount;
	/**
	 * 线程池名称
	 */
	protected String							poolName;
	/**
	 * 阻塞线程池的队列大小
	 */
	protected int								queueSize;
	/**
	 * 停止用信号量。申请为负，线程退出时递增。申请到0即是所有线程退出
	 */
	protected Semaphore							stopSemaphore;
	/**
	 * 线程池状态
	 * 0、：空闲状态
	 * 1、：开始状态
	 * 2、：运行状态
	 * 3、：正在停止
	 * 4、：已停止
	 */
	protected volatile int						state			= STATE_IDLE;
	/**
	 * 进程异常处理控制
	 */
	protected IProcessExceptionHandler			processExceptionHandler;

	/**
	 * 构造动态多队列阻塞线程池
	 * 
	 * @param threadCount：线程数量
	 * @param queueSize：每个线程的队列大小
	 * @param poolName：线程池名称
	 */
	public RestlessThreadExcutor(int threadCount, int queueSize, String poolName) {
		// Uses a new ProcessExceptionHandler, so a failing task goes to a handler rather than to
		// the console.
		this(threadCount, queueSize, poolName, new ProcessExceptionHandler());
	}

	/**
	 * 构造动态多队列阻塞线程池
	 * 
	 * @param threadCount：线程数量
	 * @param queueSize：每个线程的队列大小
	 * @param poolName：线程池名称
	 * @param processExceptionHandler：进程异常处理控制
	 */
	public RestlessThreadExcutor(int threadCount, int queueSize, String poolName, IProcessExceptionHandler processExceptionHandler) {
		// The constructor never stores a null handler, so the workers created by start get a real
		// one.
		if (processExceptionHandler == null) {
			processExceptionHandler = new ProcessExceptionHandler();
		}

		this.threadCount = threadCount;
		this.poolName = poolName;
		this.queueSize = queueSize;
		this.processExceptionHandler = processExceptionHandler;

		queuePool = new BlockingQueuePool<Task>();
		// This only sizes the list; the worker threads are created by start.
		threads = new ArrayList<RestlessThread>(threadCount);
	}

	/**
	 * 启动线程池
	 */
	public synchronized void start() {
		// Only a started pool is skipped, so an idle or stopped pool can be started again.
		if (state == STATE_STARTED) {
			return;
		}

		state = STATE_STARTING;

		// 可重复中断重启
		threads.clear();
		// Clears every queue, dropping any tasks left in them, and reopens intake. This must come
		// before newQueue so that the queues are numbered from 0 and queue i goes to thread i.
		queuePool.start();

		// 初始化线程
		RestlessThread thread = null;
		for (int i = 0; i < threadCount; i++) {
			thread = new RestlessThread(queuePool.newQueue(queueSize), queuePool);
			thread.setThreadName(poolName + "#" + i);
			thread.setProcessExceptionHandler(processExceptionHandler);
			// The handler keeps i so that a replacement worker goes back into slot i of threads.
			thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(i));

			threads.add(thread);
		}

		// 启动线程
		for (RestlessThread t : threads) {
			t.start();
		}

		// Starts at 1 - threadCount permits, so one permit can be taken only after threadCount
		// releases. Example: 4 threads start at -3, and 4 releases bring it to 1.
		stopSemaphore = new Semaphore(-1 * threadCount + 1);
		// execute accepts tasks only from here on. Workers get stopSemaphore only through
		// notifyToStop, so creating it after they start is enough.
		state = STATE_STARTED;
	}

	/**
	 * 停止线程池，等待所有线程在指定的时间内退出
	 * @param timeout 超时时间毫秒，超时后会发送stop中断线程。如果小于等于0表示无超时时间将等待所有线程退出
	 */
	public synchronized void stop(long timeout) {
		// 未启动或已停止时没有要停的线程
		if (state != STATE_STARTED) {
			return;
		}

		// From here execute refuses tasks and ThreadExceptionHandler no longer replaces dead
		// workers.
		state = STATE_STOPING;
		// Intake is closed before the workers are told to stop, so no new task lands while they
		// drain their queues.
		queuePool.notifyToStop();

		for (RestlessThread t : threads) {
			// Every worker gets the same semaphore and releases one permit when its loop ends.
			t.notifyToStop(stopSemaphore);
		}

		if (timeout > 0) {
			try {
				// Success means all threadCount workers released their permits within the timeout.
				if (stopSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
					state = STATE_STOPPED;
				}
				else {
					for (RestlessThread t : threads) {
						if (t.getState() != Thread.State.TERMINATED) {
							// shutdown sets the stop flags and interrupts the worker; stop does
							// not wait for these workers to finish.
							t.shutdown();
						}
					}
				}
			}
			catch (InterruptedException e) {
				// Restores the caller's interrupt status. The cleanup below still runs.
				Thread.currentThread().interrupt();
			}
		}
		else {
			try {
				// A timeout of zero or less waits with no limit until every worker has exited.
				stopSemaphore.acquire();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}

		// The pool ends as STOPPED on every path, including a timeout or an interrupt. The queues
		// themselves are cleared only by the next start.
		threads.clear();
		stopSemaphore = null;
		state = STATE_STOPPED;
	}

	/**
	 * 执行一个任务
	 * @param runner
	 * @return 成功返回true
	 */
	public boolean execute(Task runner) {
		// Returns false unless the pool is started. It also returns false when the pool cannot
		// store the task.
		if (state != STATE_STARTED) {
			return false;
		}

		return queuePool.saveToQueue(runner);
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public String getPoolName() {
		return poolName;
	}

	public List<RestlessThread> getThreads() {
		return threads;
	}

	public BlockingQueuePool<Task> getQueuePool() {
		return queuePool;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public int getState() {
		return state;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		// Like setQueueSize, this takes effect only at the next start, which reads the value when
		// it creates threads and queues.
		this.threadCount = threadCount;
	}

	public IProcessExceptionHandler getProcessExceptionHandler() {
		return processExceptionHandler;
	}

	/**
	 * 设置异常处理类变量，可共享
	 * 
	 * @param processExceptionHandler
	 */
	public void setProcessExceptionHandler(IProcessExceptionHandler processExceptionHandler) {
		// A running worker keeps the handler it was given; only workers created later by start or
		// by a replacement get this one.
		this.processExceptionHandler = processExceptionHandler;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	protected class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
		private int	threadNo;

		public ThreadExceptionHandler(int threadNo) {
			this.threadNo = threadNo;
		}

		public void uncaughtException(Thread t, Throwable e) {
			// Workers that die after stop has begun are not replaced.
			if (RestlessThreadExcutor.this.getState() != RestlessThreadExcutor.STATE_STARTED) {
				return;
			}

			// 重启线程
			RestlessThread rt = (RestlessThread)t;
			String threadName = t.getName() + "$new";

			// The replacement reuses the dead worker's queue, so tasks already waiting in it are
			// still run.
			RestlessThread thread = new RestlessThread(rt.getQueue(), queuePool);
			thread.setThreadName(threadName);
			thread.setProcessExceptionHandler(processExceptionHandler);
			thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(threadNo));
			thread.start();

			// Replacing the slot makes a later stop notify the new thread instead of the dead one.
			threads.set(threadNo, thread);
		}
	}
}
