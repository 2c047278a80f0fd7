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
	public static final int STATE_IDLE = 0;

	public static final int STATE_STARTING = 1;

	public static final int STATE_STARTED = 2;

	public static final int STATE_STOPING = 3;

	public static final int STATE_STOPPED = 4;

	private BlockingQueuePool<Task> queuePool;

	private ArrayList<RestlessThread> threads;

	private String poolName; // 线程池名称

	private int queueSize;

	private Semaphore stopSemaphore;

	private volatile int state = STATE_IDLE;

	private IProcessExceptionHandler processExceptionHandler;


	public RestlessThreadExcutor(int threadCount, int queueSize, String poolName) {
		this(threadCount, queueSize, poolName, new ProcessExceptionHandler());
	}

	public RestlessThreadExcutor(int threadCount, int queueSize,
			String poolName, IProcessExceptionHandler processExceptionHandler) {
		if (processExceptionHandler == null) {
			processExceptionHandler = new ProcessExceptionHandler();
		}

		this.poolName = poolName;
		this.queueSize = queueSize;
		this.processExceptionHandler = processExceptionHandler;
		// Starts at 1 - threadCount permits, so one permit can be taken only after threadCount
		// releases. Example: 4 threads start at -3, and 4 releases bring it to 1.
		stopSemaphore = new Semaphore( -1 * threadCount + 1);
		queuePool = new BlockingQueuePool<Task>();
		threads = new ArrayList<RestlessThread>(threadCount);

		// Worker i gets queue i; the replacement handler depends on this to give a new thread the
		// same queue.
		for (int i = 0; i < threadCount; i++) {
			RestlessThread thread = new RestlessThread(queuePool.newQueue(queueSize), queuePool);
			thread.setThreadName(poolName + "#" + i);
			thread.setProcessExceptionHandler(processExceptionHandler);
			//设线程异常处理器 重新创建异常退出的线程
			thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(i));
			threads.add(thread);
		}
	}

	public synchronized void start() {
		state = STATE_STARTING;

		for (RestlessThread thread : threads) {
			// A Thread can be started only once, so calling start a second time throws
			// IllegalThreadStateException.
			thread.start();
		}

		state = STATE_STARTED;
	}

	public synchronized void stop(long timeout) {
		state = STATE_STOPING;
		// Intake is closed before the workers are told to stop, so no new task lands while they
		// drain their queues.
		queuePool.notifyToStop();

		for (RestlessThread thread : threads) {
			thread.notifyToStop(stopSemaphore);
		}

		// With a timeout of 0 or less the call returns right after notifying, and the state stays
		// STATE_STOPING.
		if (timeout > 0) {
			try {
				if (stopSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
					state = STATE_STOPPED;
					return;
				}
			} catch (InterruptedException e) {
			}

			//如果超过这个时间 还没结束
			for (RestlessThread thread : threads) {
				
				// Workers still alive after the timeout are interrupted. The state is set to
				// stopped even if a worker is still finishing a task.
				if (thread.getState() != Thread.State.TERMINATED) {
					thread.shutdown();
				}
			}

			state = STATE_STOPPED;
		}
	}

	public boolean execute(Task runner) {
		// False when the pool is stopped, has no queues, or the chosen queue is full.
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

	private class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
		private int threadNo;

		public ThreadExceptionHandler(int threadNo) {
			this.threadNo = threadNo;
		}
		//线程异常处理器 重新创建新线程 但是使用的是老的队列
		public void uncaughtException(Thread t, Throwable e) {
			// A dead worker is replaced only while started, never during a stop. The new thread
			// reuses queue threadNo, so its queued tasks are kept, and each replacement adds
			// "$new" to the name, e.g. "pool#2$new$new" after two.
			if (RestlessThreadExcutor.this.getState() == STATE_STARTED) {
				String threadName = t.getName() + "$new";
				RestlessThread thread = new RestlessThread(queuePool.getQueue(threadNo),queuePool);
				thread.setThreadName(threadName);
				thread.setProcessExceptionHandler(processExceptionHandler);
				thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(threadNo));
				thread.start();
				threads.set(threadNo, thread);
			}
		}
	}

}
