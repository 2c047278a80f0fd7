/*
 * Runs tasks on a fixed set of threads. When queueSize is 0, each thread gets its own small queue,
 * and execute hands a task only to a thread that is idle with an empty queue; if none is, the task
 * is rejected. execute refuses tasks until start has set STATE_STARTED, and any other queueSize
 * defers both methods to the parent pool.
 */
package com.wellebex.t2sdk.common.core.pool;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class RestlessThreadExcutorEx extends RestlessThreadExcutor {
	/**
	 * Guards the scan and offer in execute so two callers cannot both pick the same idle thread.
	 */
	private byte[] lock = new byte[0];
	
	public RestlessThreadExcutorEx(int threadCount, int queueSize, String poolName) {
		super(threadCount, queueSize, poolName);
	}

	public RestlessThreadExcutorEx(int threadCount, int queueSize, String poolName, IProcessExceptionHandler processExceptionHandler) {
		super(threadCount, queueSize, poolName, processExceptionHandler);
	}

	/**
	 * 如果QueueSize为0，直接使用wait/notify来唤醒线程
	 * 如果QueueSize不为0，则使用父类的多队列方式
	 */
	public synchronized void start(){
		if(this.queueSize == 0){
			int queueSize = 1;
			
			RestlessThread thread = null;
			for(int i = 0; i < threadCount; i++){
				thread = new RestlessThreadEx(queuePool.newQueue(queueSize), queuePool);
				thread.setThreadName(poolName + "#" + i);
				thread.setProcessExceptionHandler(processExceptionHandler);
				thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(i));
				
				threads.add(thread);
			}

			state = RestlessThreadExcutor.STATE_STARTING;
			for(RestlessThread t : threads){
				t.start();
			}
			
			// Permits start at 1 - threadCount, and each exiting thread releases one. For example,
			// 3 threads start at -2 and reach 1 only after all three exit.
			stopSemaphore = new Semaphore(-1 * threadCount + 1);
			state = RestlessThreadExcutor.STATE_STARTED;
		}
		else{
			super.start();
		}
	}
	
	@Override
	public boolean execute(Task runner) {
		if(state != STATE_STARTED){
			return false;
		}
		
		if(queueSize == 0){
			ArrayList<RestlessThread> threads = this.threads;
			
			synchronized(lock){
				Queue<Task> queue = null;
				for(RestlessThread thread : threads){
					queue = thread.getQueue();
					
					if(queue.size() == 0 && thread.status == RestlessThread.IDLE){
						return queue.offer(runner);
					}
				}
			}
			
			return false;
		}
		
		return super.execute(runner);
	}
}
