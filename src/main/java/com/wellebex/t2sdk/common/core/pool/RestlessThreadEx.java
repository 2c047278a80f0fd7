package com.wellebex.t2sdk.common.core.pool;

/**
 * 使用wait及notify实现的不安宁线程，队列为空时一直等待唤醒，
 * 不从其它队列取任务
 */
public class RestlessThreadEx extends RestlessThread {

	public RestlessThreadEx(Queue<Task> queue, BlockingQueuePool<Task> queuePool) {
		super(queue, queuePool);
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
					synchronized(q){
						status = IDLE;
						// A task offered, or a stop notified, since the poll above has already
						// notified, so wait only while neither happened.
						if (q.size() == 0 && !canStop) {
							q.wait();
						}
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
					runner.run();
				}
				catch (Throwable t) {
					procErrorCount++;
					
					// 处理异常，如有则抛出自定义异常，如没有抛出控制台
					if (processExceptionHandler != null) {
						processExceptionHandler.processException(this, runner, t);
					}
					else{
						t.printStackTrace();
					}
				}
				finally{
					status = IDLE;
					processingName = null;
					
					eventContext = null;	//有时外层引用是该引用，导致回收不干净
				}
			}
			else {// 队列为空且不再继续，或有异常
				if(canStop){
					isActive = false;
				}
			}
		}
		
		if(stopSemaphore != null) stopSemaphore.release();
	}
}
