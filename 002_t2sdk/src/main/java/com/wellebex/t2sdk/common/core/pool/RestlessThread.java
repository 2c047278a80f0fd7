package com.wellebex.t2sdk.common.core.pool;

import com.wellebex.t2sdk.interfaces.core.context.IEventContext;

import java.util.concurrent.Semaphore;

/**
 * A worker bound to one queue of the pool that takes work from the longest other queue when its
 * own queue is empty.
 */
public class RestlessThread extends Thread {
	public static final int IDLE = 0;

	public static final int PROCESSING = 1;

	public static final int DEAD = 2;

	private volatile boolean canStop = false;

	private volatile boolean isActive = true;

	/**
	 * Upper bound on an idle wait. The worker wakes earlier only if something notifies on its
	 * queue's monitor.
	 */
	private final long CHECK_OWN_QUEUE_INTERVAL = 3000;

	private final long CHECK_OTHER_QUEUE_INTERVAL = 5;

	private BlockingQueuePool<Task> queuePool;

	private Queue<Task> myQueue;

	private long processCount = 0;
	
	private long procErrorCount = 0;

	private int status = IDLE;

	private String processingName;

	private IEventContext eventContext;
	
	long routeErrorCount = 0;
	
	byte[] routeErrorCountLock = new byte[0];

	private IProcessExceptionHandler processExceptionHandler;

	public RestlessThread(Queue<Task> queue, BlockingQueuePool<Task> queuePool) {
		this.myQueue = queue;
		this.queuePool = queuePool;
	}
    /**
     * 线程主体 正常都是从自己的队列中取数据，如果没数据则到其它队列中找数据
     * 线程被打断后isActive=false,线程会结束
     * 
     */
	public void run() {		
		Queue<Task> myQueue = this.myQueue;
			
		while (isActive) {
			Task runner = null;

			try {
				runner = myQueue.poll();
				
                //从自己的队列中拿不到数据，就从最长的队列中拿
				if (runner == null) {
					int otherQueue = queuePool.currentLongestQueue();

					if(otherQueue > -1){
						// Another worker may empty that queue first, so this poll can still give
						// null.
						runner = queuePool.getQueue(otherQueue).poll();
					}
				}
			
                //如果还是拿不到数据，再从自己队列中拿一次
				if (runner == null) {
					// A task may have reached the worker's own queue while it was looking at the
					// other queue.
					runner = myQueue.poll();
				}
				
				//真的拿不到数据了，就在自己的队列上最多等待3000毫秒
				if (runner == null) {
					// wait needs the queue's monitor, otherwise IllegalMonitorStateException is
					// thrown.
					synchronized (myQueue) {
						myQueue.wait(CHECK_OWN_QUEUE_INTERVAL);
					}
				}
			} catch (InterruptedException e) {
				//如果在等待过程中被中断 设isActive=false,不能再处理任务
				runner = null;
				// An interrupt ends the loop even if tasks remain; they stay in this queue, where
				// other workers can still take them.
				isActive = false;
			}
			
			//线程拿到任务才执行
			if (runner != null) {
				//启动计数
				processCount++;
				//状态变成处理中
				status = PROCESSING;
				processingName = runner.getTaskName();
				try {
					runner.run();
				} catch (Throwable e) {
					procErrorCount++;
					//判断是否有处理机
					if (processExceptionHandler != null) {
						processExceptionHandler.processException(this, runner,
								e);
					} else {
						e.printStackTrace();
					}
				} finally {
					// Clearing the context makes getCurrentStep report "none" once the task is
					// done.
					status = IDLE;
					processingName = null;
					eventContext = null;
				}

				continue;
			}
			
			
			// The stop flag is only checked after a round finds no task, so queued work is drained
			// first. An idle worker can take up to the 3000 ms wait to notice the flag.
			if (canStop) {		
                //没有任务且已收到停止通知，结束线程
				isActive = false;
			}
		}
	}

	/**
	 * 发送线程停止命令
	 */
	public void notifyToStop(Semaphore stopSemaphore) {
		// 如果当前线程死亡,释放信号通知
		if (! (super.isAlive())) {
			stopSemaphore.release();
			isActive = false;
		}

		canStop = true;
	}
	
	/**
	 * 关停线程
	 */
	public void shutdown(){
		// Interrupting a worker that is waiting makes wait throw, which ends its loop.
		if (super.isAlive()) {
			try {
				super.interrupt();
			} catch (Exception e1) {
			}			
		}
	}

	public Queue<Task> getQueue() {
		return myQueue;
	}

	/**
	 * 取线程状态
	 * 
	 * @return 0 IDLE 空闲
	 *         1 PROCESSING 处理中
	 *         2 DEAD 死亡
	 */
	public int getStatus() {
		// DEAD comes from thread liveness; the status field itself only holds IDLE or PROCESSING.
		if (super.isAlive()) {
			return status;
		}

		return DEAD;
	}
	public String getCurrentStep(){
		// Reports "none" unless a task is running and has set an event context.
		if (eventContext != null && status == PROCESSING){
			return this.eventContext.getCurrentStep();
		}else{
			return "none";
		}		
	}
	/**
	 * 正在处理的任务
	 * 
	 * @return
	 */
	public String getProcessingName() {
		return processingName;
	}
	
	/**
	 * 全部任务个数
	 * 
	 * @return
	 */
	public long getProcessCount() {
		return processCount;
	}
	
	/**
	 * 任务出错个数
	 * 
	 * @return
	 */
	public long getProcErrorCount() {
		return procErrorCount;
	}
	

	/**
	 * 取线程名称
	 */
	public String getThreadName() {
		return super.getName();
	}

	/**
	 * 设置线程名称
	 */
	public void setThreadName(String threadName) {
		super.setName(threadName);
	}
	
	public IEventContext getEventContext() {
		return eventContext;
	}

	/**
	 * 设置事件上下文，这样可以跟踪 <br>
	 * 该上下文是被其它线程所调用
	 * 
	 * @param eventContext
	 */
	public void setEventContext(IEventContext eventContext) {
		this.eventContext = eventContext;
	}
	
	/**
	 * @return 返回 routeErrorCount。
	 */
	public long getRouteErrorCount() {
		return routeErrorCount;
	}

	/**
	 * @return Returns the processExceptionHandler.
	 */
	public IProcessExceptionHandler getProcessExceptionHandler() {
		return processExceptionHandler;
	}

	/**
	 * @param processExceptionHandler
	 *            The processExceptionHandler to set.
	 */
	public void setProcessExceptionHandler(
			IProcessExceptionHandler processExceptionHandler) {
		this.processExceptionHandler = processExceptionHandler;
	}
	
	
	
	public void increaseRouteErrorCount(){
		routeErrorCount++;
	}
}
