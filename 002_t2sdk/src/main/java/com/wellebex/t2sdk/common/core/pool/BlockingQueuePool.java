package com.wellebex.t2sdk.common.core.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 多队列<br>
 * 可自定义阻塞队列<br>
 * 可进行队列最小和最大查找 <br>
 * 可停止向队列保存数据
 *
 */
public class BlockingQueuePool<E> {
	/**
	 * Index where the last scan ended. The next scan starts one past it, so equal queues are
	 * chosen in turn.
	 */
	private volatile int lastShortestQueue = 0;

	private volatile int lastLongestQueue = 0;

	private volatile boolean isWork = true;

	/**
	 * Queues are only added, never removed, so an index that was valid stays valid.
	 */
	private int queueCount = 0;

	private final List<Queue<E>> queues = new ArrayList<Queue<E>>();
	

	private final List<Long> rejectCounts = new ArrayList<Long>();

	private final List<Long> firstRejectTime = new ArrayList<Long>();

	

	/**
	 * 取当前最短队列，没有的话返回-1
	 * @return 返回下标
	 */
	public int currentShortestQueue() {
		int min = Integer.MAX_VALUE;
		int result = -1;
		int currentQueueSize = 0;
		int queueCount = this.queueCount;
		int lastShortestQueue = this.lastShortestQueue;

		// Scans every queue once, starting after the last pick and wrapping. Example: sizes
		// [2,0,5,1] with last pick 2 visit index 3, then 0, then 1, and stop at 1 because it is
		// empty. With no queues the loop does not run and the result is -1.
		for (int i = 1; i <= queueCount; i++) {
			int index = (i + lastShortestQueue) % queueCount;
			Queue<E> queue = queues.get(index);
			currentQueueSize = queue.size();

			if (currentQueueSize == 0) {
				result = index;
				break;
			}

			if (currentQueueSize < min) {
				min = currentQueueSize;
				result = index;
			}
		}

		this.lastShortestQueue = result;

		return result;
	}
	/**
	 * 取当前最长队列，没有的话返回-1
	 * @return
	 */
	public int currentLongestQueue() {
		// Starts at 0 and compares with strict greater-than, so empty queues never win and the
		// first largest queue in scan order is chosen. -1 means every queue is empty.
		int min = 0;
		int result = -1;
		int queueCount = this.queueCount;
		int lastLongestQueue = this.lastLongestQueue;

		for (int i = 1; i <= queueCount; i++) {
			int index = (i + lastLongestQueue) % queueCount;
			Queue<E> queue = queues.get(index);
			int currentQueueSize = queue.size();

			if (currentQueueSize > min) {
				min = currentQueueSize;
				result = index;
			}

		}
		// When every queue is empty the previous start point is kept.
		if (result != -1) {
			this.lastLongestQueue = result;
		}

		return result;
	}

	
	/**
	 * 创建队列
	 * @param queueSize 队列长度
	 * @return 返回队列
	 */
	public Queue<E> newQueue(int queueSize) {
		Queue<E> queue = QueueService.createQueue(queueSize);
		queues.add(queue);
		rejectCounts.add(0l);
		firstRejectTime.add(0l);
		queueCount++;
		return queue;
	}

	public Queue<E> getQueue(int index) {
		if (index < 0 || index >= queueCount) {
			return null;
		}

		return queues.get(index);
	}

	public boolean saveToQueue(E element) {
		boolean result = false;

		// 只有当前队列处于运行状态,才进行数据保存
		if (isWork) {
			int queueNo = currentShortestQueue();
			
			// -1 only happens when no queue has been created.
			if(queueNo == -1){
				return false;
			}
			
			Queue<E> queue  = queues.get(queueNo);
			// Another thread can fill the chosen queue between the size check and this offer, so
			// the offer can still fail.
			result = queue.offer(element);

			if (!result) {
				// 记录拒绝次数和首次拒绝时间
				synchronized (queue) {
					long recount = rejectCounts.get(queueNo);
					rejectCounts.set(queueNo, recount + 1);
                    long reTime = firstRejectTime.get(queueNo);
                    if(reTime == 0){
                    	firstRejectTime.set(queueNo,System.nanoTime());	
                    }
                 
				}

			}
		}

		return result;
	}

	/**
	 * 发出停止通知
	 */
	public void notifyToStop() {
		// After this call saveToQueue returns false without touching any queue; elements already
		// queued stay there.
		isWork = false;
	}

	/**
	 * @return 返回 rejectCounts。
	 */
	public List<Long> getRejectCounts() {
		// Gives the internal list itself, indexed like the queues.
		return rejectCounts;
	}

	/**
	 * @return 返回 firstRejectTime。
	 */
	public List<Long> getFirstRejectTime() {
		return firstRejectTime;
	}
	 
	/**
	 * 返回队列个数
	 * @return
	 */
    public int size(){
    	return queues.size();
    }
}
