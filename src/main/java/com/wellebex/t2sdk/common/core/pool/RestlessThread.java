/*
 * Runs Tasks for one queue of the pool. When that queue is empty, it takes a task from the pool's
 * longest queue, and failing that waits on its own queue's monitor for at most
 * CHECK_OWN_QUEUE_INTERVAL milliseconds. notifyToStop lets it finish the work it can find and then
 * exit, while shutdown interrupts it at once. The loop releases stopSemaphore as it ends. Counters
 * and status are written only by the running thread and read by the getters.
 */
package com.wellebex.t2sdk.common.core.pool;

import com.wellebex.t2sdk.interfaces.core.context.IEventContext;

import java.util.concurrent.Semaphore;

/**
 * 不安宁线程，当队列有消息时，会立即处理
 * 当队列消息为空时，退出处理进入sleep。并设置状态。
 * A worker bound to one queue of the pool that takes work from the longest other queue when its
 * own queue is empty.
 */
public class RestlessThread extends Thread {
	/**
	 * getStatus reports DEAD once the thread is no longer alive, whatever value status holds.
	 */
	public static final int		NOT_PREPARE					= -1;
	public static final int		IDLE						= 0;
	public static final int		PROCESSING					= 1;
	public static final int		DEAD						= 2;

	protected volatile boolean	canStop						= false;									// 若队列任务执行完后立刻退出
	protected volatile boolean	isActive					= true;										// 若为假则直接退出
	protected final long		CHECK_OWN_QUEUE_INTERVAL	= 5000L;									// 检查自有队列的最长间隔，5000毫秒
	protected final long		CHECK_OTHER_QUEUE_INTERVAL	= 5L;										// 检查他者队列的最长间隔，5毫秒

	/**
	 * 引用线程池其它队列，处理不均匀采集用
	 */
	protected BlockingQueuePool<Task>	queuePool;

	protected Queue<Task>		myQueue;
	protected long				processCount				= 0;
	protected long				procErrorCount				= 0;
	protected int				status						= NOT_PREPARE;								// -1-not prepare,0-idle,1-processing,2-dead
	protected String			processingName;

	protected IEventContext		eventContext;																// 当前处理类

	/**
	 * 路由错误数
	 * 仅在继承后自行实现
	 */
	protected long				routeErrorCount				= 0;
	protected byte[]			routeErrorCountLock			= new byte[0];

	protected IProcessExceptionHandler	processExceptionHandler;

	/**
	 * Set by notifyToStop and released once, after the loop exits, so a caller can acquire it to
	 * wait for this thread to finish.
	 */
	protected Semaphore			stopSemaphore				= null;

	public RestlessThread(Queue<Task> queue, BlockingQueuePool<Task> queuePool) {
		this.myQueue = queue;
		this.queuePool = queuePool;
	}

	@Override
	public void run() {
		Task runner = null; // 要执行的任务
		Queue<Task> q = myQueue;
		while (isActive) {
			runner = null;

			try {
				// poll不阻塞，空直接返回null
				runner = q.poll();
				if (runner == null) {
					// 自有队列为空时，从最长的队列中取任务
					int otherqno = queuePool.currentLongestQueue();

					// The longest queue can be this thread's own queue; polling it again then just
					// returns null.
					if (otherqno > -1) {
						Queue<Task> otherQueue = queuePool.getQueue(otherqno);

						runner = otherQueue.poll();
					}

					if (runner == null) {
						synchronized (q) {
							// 阻塞等待；wait needs the queue's monitor, otherwise IllegalMonitorStateException is thrown.
							status = IDLE;
							// A task offered, or a stop notified, since the poll above has already
							// notified, so wait only while neither happened.
							if (q.size() == 0 && !canStop) {
								// Returns on a notify, on the timeout, or with
								// InterruptedException from shutdown; the poll that follows then
								// picks up any task that arrived.
								q.wait(CHECK_OWN_QUEUE_INTERVAL);
							}
						}
					}

					if (runner == null) {
						runner = q.poll();
					}
				}
			}
			catch (InterruptedException e) {
				runner = null;
				isActive = false;
			}

			if (runner != null) {
				// 设置处理任务的状态
				processCount++;
				status = PROCESSING;
				processingName = runner.getTaskName();

				// 开始处理
				try {
					// Every Throwable is caught, so a failing task is counted and reported but
					// does not end the worker.
					runner.run();
				}
				catch (Throwable t) {
					procErrorCount++;

					// 处理异常，如有则抛出自定义异常，如没有抛出控制台
					if (processExceptionHandler != null) {
						processExceptionHandler.processException(this, runner, t);
					}
					else {
						t.printStackTrace();
					}
				}
				finally {
					status = IDLE;
					processingName = null;

					// A context set with setEventContext lasts for one task only.
					eventContext = null; // 有时外层引用是该引用，导致回收不干净
				}
			}
			else {// 队列为空且不再继续，或有异常
				// Without canStop an empty round just loops and polls again; with canStop it ends
				// the thread once no task is found.
				if (canStop) {
					isActive = false;
				}
			}
		}

		if (stopSemaphore != null) stopSemaphore.release();
	}

	/**
	 * 通知线程执行完任务后退出
	 */
	public void notifyToStop(Semaphore stopSemaphore) {
		// Written before the volatile canStop, so run sees this semaphore once it sees canStop
		// set.
		this.stopSemaphore = stopSemaphore;
		canStop = true;

		// 避免线程处于阻塞wait状态无法退出
		Queue<Task> q = myQueue;
		if (q != null) {
			synchronized (q) {
				// Taken under the same monitor that run holds while it checks canStop, so the
				// wake-up cannot fall between that check and wait.
				q.notifyAll();
			}
		}
	}

	/**
	 * 直接停止程序
	 */
	public void shutdown() {
		// A thread that is not alive is left as it is.
		if (!super.isAlive()) {
			return;
		}

		canStop = true;
		isActive = false;

		try {
			// Breaks a wait at once; a task that is running ends early only if it reacts to the
			// interrupt.
			super.interrupt();
		}
		catch (Exception e) {
			// do nothing
		}
	}

	public Queue<Task> getQueue() {
		return myQueue;
	}

	public int getStatus() {
		if (super.isAlive()) {
			return status;
		}

		return DEAD;
	}

	/**
	 * 获取当前任务的步骤
	 * 
	 * @return 当前步骤，未处理任务时返回"none"
	 */
	public String getCurrentStep() {
		// Reports "none" between tasks even if a context is still set, because status is only
		// PROCESSING while a task runs.
		if (eventContext == null || status != RestlessThread.PROCESSING) {
			return "none";
		}

		return eventContext.getCurrentStep();
	}

	public String getProcessingName() {
		return processingName;
	}

	public long getProcessCount() {
		return processCount;
	}

	public long getProcErrorCount() {
		return procErrorCount;
	}

	public String getThreadName() {
		return super.getName();
	}

	public void setThreadName(String threadName) {
		super.setName(threadName);
	}

	public IEventContext getEventContext() {
		return eventContext;
	}

	/**
	 * 设置线程所执行任务的上下文
	 * 
	 * @param eventContext
	 */
	public void setEventContext(IEventContext eventContext) {
		this.eventContext = eventContext;
	}

	public long getRouteErrorCount() {
		return routeErrorCount;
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
		this.processExceptionHandler = processExceptionHandler;
	}

	/**
	 * 路由导致的任务处理中断数增加
	 * 若继承本类自行实现，做不同的任务路由或队列池选择时，推荐使用本函数
	 */
	public void increaseRouteErrorCount() {
		// Never called by run; it counts only where other code calls it.
		routeErrorCount++;
	}
}
