/*
 * Spreads elements over a growable list of queues, putting each new element on the queue that
 * currently holds the fewest. The shortest-queue and longest-queue scans each start just after
 * their previous pick, so ties rotate round-robin instead of always landing on the first queue.
 * Each queue has a reject count and a first-reject time kept at the same index in two parallel
 * lists, so newQueue and clear keep all three lists in step. notifyToStop makes every save return
 * false, and start empties the pool and reopens it.
 */
package com.wellebex.t2sdk.common.core.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * blocking队列池
 * 多队列<br>
 * 可自定义阻塞队列<br>
 * 可进行队列最小和最大查找 <br>
 * 可停止向队列保存数据
 * 
 * @param <E>
 */
public class BlockingQueuePool<E> {
	// 上次最短队列，减小选队列的遍历深度
	private volatile int									lastShortestQueue	= 0;
	/**
	 * Kept apart from lastShortestQueue so that producers picking short queues and workers picking
	 * long ones do not move each other's scan start.
	 */
	private volatile int									lastLongestQueue	= 0;

	/**
	 * Read by saveToQueue without locking; volatile makes a stop visible to producers right away.
	 */
	private volatile boolean								isWork				= true;
	private int												queueCount			= 0;

	// 队列
	private final List<Queue<E>>							queues				= new ArrayList<Queue<E>>();
	// 拒绝记数
	private final List<Long>								rejectCounts		= new ArrayList<Long>();
	// 首次拒绝（队列满）的时间
	private final List<Long>								firstRejectTime		= new ArrayList<Long>();

	/**
	 * 获取当前最短队列
	 * 当选有空队列时，直接返回第一个空队列的队列号。
	 * 其空队列后面的空队列不会被选中
	 * @return 队列号，无队列时返回-1
	 */
	public int currentShortestQueue() {
		// Example with sizes [3,1,1] and last pick 1: index 2 sets min=1, index 0 is larger, and
		// index 1 ties but is not smaller, so 2 is returned.
		int queueNo = -1;
		Queue<E> queue = null;
		int currentQueueSize = 0;
		int min = Integer.MAX_VALUE; // 初始值即最大值

		int queueCount = this.queueCount;
		int lastShortestQueue = this.lastShortestQueue;

		// 上次最短队列在列表的位置，优先从下一队列开始搜索
		// 轮询选择队列算法，减小遍历分配的深度
		// 总的深度从当前循环起始点开始，共当前队列数
		// Scans every queue once, starting after the last pick and wrapping. With no queues the
		// loop does not run and the result is -1.
		for (int i = 1; i <= queueCount; i++) {
			int index = (i + lastShortestQueue) % queueCount;
			queue = queues.get(index);
			currentQueueSize = queue.size();
			// 为空直接使用
			if (currentQueueSize == 0) {
				queueNo = index;
				break;
			}
			else if (currentQueueSize < min) {
				min = currentQueueSize;
				queueNo = index;
			}
		}

		this.lastShortestQueue = queueNo; // 记录当前最短队列号
		return queueNo;
	}

	/**
	 * 获取当前最长队列
	 * @return 队列号，所有队列为空时返回-1
	 */
	public int currentLongestQueue() {
		int queueNo = -1;
		Queue<E> queue = null;
		int currentQueueSize = 0;
		// Starting at zero means an empty queue is never chosen; if all queues are empty the
		// result is -1 and the previous pick is kept.
		int max = 0; // 初始值即最小值

		int queueCount = this.queueCount;
		int lastLongestQueue = this.lastLongestQueue;

		for (int i = 1; i <= queueCount; i++) {
			int index = (i + lastLongestQueue) % queueCount;
			queue = queues.get(index);
			currentQueueSize = queue.size();
			if (currentQueueSize > max) {
				max = currentQueueSize;
				queueNo = index;
			}
		}
		if (queueNo != -1) this.lastLongestQueue = queueNo; // 记录当前最长队列号

		return queueNo;
	}

	/**
	 * 为线程池创建一个队列
	 * @param queueSize
	 * @return 新建的队列
	 */
	public Queue<E> newQueue(int queueSize) {
		Queue<E> queue = QueueService.createQueue(queueSize);

		// The new queue's index is its position in the list, and the reject lists get a 0 entry at
		// the same index.
		queues.add(queue);
		rejectCounts.add(0L);
		firstRejectTime.add(0L);

		queueCount++; // 记录队列数

		return queue;
	}

	/**
	 * 获取队列
	 * @param index
	 * @return 队列，序号越界时返回null
	 */
	public Queue<E> getQueue(int index) {
		if (index >= 0 && index < queueCount)
			return queues.get(index);
		else
			return null;
	}

	/**
	 * 保存到最短队列，成功返回true
	 * @param element
	 * @return 成功返回true
	 */
	public boolean saveToQueue(E element) {
		boolean result = false;

		if (isWork) {
			int queueNo = currentShortestQueue(); // 当前最短队列
			if (queueNo == -1) {
				return false;
			}

			Queue<E> queue = queues.get(queueNo);

			result = queue.offer(element);
			// Only a refused offer is counted; a reject time of 0 means there has been no refusal
			// yet, and later refusals keep the first time.
			if (!result) {
				synchronized (queue) {
					// 本次投递失败，增加拒绝次数
					long recount = rejectCounts.get(queueNo);
					recount++;
					rejectCounts.set(queueNo, recount);

					// 记录第一次拒绝时间
					long reTime = firstRejectTime.get(queueNo);
					if (reTime == 0L) {
						// Stored in System.nanoTime units, so it can only be compared with other
						// nanoTime values.
						firstRejectTime.set(queueNo, System.nanoTime());
					}
				}
			}
		}

		return result;
	}

	public synchronized void start() {
		// Drops every queue, so queues must be added again with newQueue after start.
		clear();

		isWork = true;
	}

	/**
	 * 不允许再添加过队列池的任务
	 */
	public synchronized void notifyToStop() {
		isWork = false;
	}

	/**
	 * 清除所有条目
	 */
	protected void clear() {
		queues.clear();
		rejectCounts.clear();
		firstRejectTime.clear();

		lastShortestQueue = 0;
		lastLongestQueue = 0;
		queueCount = 0;
	}

	public List<Long> getRejectCounts() {
		// Returns the live list, so callers see later updates and can change the pool's counts.
		return rejectCounts;
	}

	public List<Long> getFirstRejectTime() {
		return firstRejectTime;
	}

	public int size() {
		return queues.size();
	}
}
