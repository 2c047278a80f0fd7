/*
 * Keeps a growing set of bounded queues and spreads elements across them. saveToQueue and
 * trySaveToQueue offer each element to the queue that currentShortestQueue picks, and consumers
 * ask currentLongestQueue which queue to take work from. Both scans start just after the index
 * found last time, so ties rotate instead of always landing on index 0. Queues must be added
 * through newQueue, which grows the queue list and both reject lists together so that one index
 * names the same queue in all three. After notifyToStop, every save returns false.
 */
package com.wellebex.t2sdk.common.share.pool;

import com.wellebex.t2sdk.interfaces.share.queue.Queue;

import java.util.ArrayList;
import java.util.List;

public class BlockingQueuePool<E> {

    /**
     * 上次找到最短的队列（无锁）
     */
    private volatile int lastShortestQueue = 0;
    /**
     * 上次找到的最长的队列号(无锁)
     */
    private volatile int lastLongestQueue = 0;
    /**
     * 是否正在工作
     */
    private volatile boolean isWork = true;

    /**
     * Mirrors queues.size() and is raised only by newQueue; the scans and getQueue use it as their
     * upper bound.
     */
    private int queueCount = 0;
    /**
     * 记录队列的对象
     */
    private final List<Queue<E>> queues = new ArrayList<Queue<E>>();
    /**
     * 记录被拒绝的次数
     */
    private final List<Long> rejectCounts = new ArrayList<Long>();
    /**
     * 记录第一次被拒绝的时间
     */
    private final List<Long> firstRejectTime = new ArrayList<Long>();


    /**
     * 返回队列数目
     *
     * @return 队列数目
     */
    public int size() {
        return queues.size();
    }

    /**
     * 找到当前最短的队列号,如果有空队列，则直接返回该空队列
     *
     * @return 队列号
     */
    public int currentShortestQueue() {
        // 最短的队列
        int min = Integer.MAX_VALUE;
        // 当前队列编号
        int queueNo = -1;
        // 当前队列大小或空队列返回的0
        int currentQueueSize = 0;
        // 缓存队列容量
        int queueCount = this.queueCount;
        // 缓存上次的最短编号
        int lastShortestQueue = this.lastShortestQueue;
        // 遍历队列
        for (int i = 1; i <= queueCount; i++) {
            // 取编号
            int index = (i + lastShortestQueue) % queueCount;
            // 取出队列
            Queue<E> queue = queues.get(index);

            // Sizes are read without a lock, so the pick is a best guess that other threads may
            // already have changed.
            currentQueueSize = queue.size();
            if (currentQueueSize == 0) {
                // 直接取空队列
                queueNo = index;
                // No queue can beat an empty one, so the scan stops here. Example: with 3 queues
                // and last shortest 1, the indexes visited are 2, 0, 1.
                break;
            } else if (currentQueueSize < min) {
                min = currentQueueSize;
                queueNo = index;
            }
        }
        // With no queues the loop never runs, so -1 is both stored and returned.
        this.lastShortestQueue = queueNo;
        return queueNo;
    }

    /**
     * 找到最长推队列号,没找到返回-1
     *
     * @return 队列号
     */
    public int currentLongestQueue() {
        // Starting at 0 with a strict greater-than means an empty queue is never chosen; if all
        // are empty the result is -1 and lastLongestQueue keeps its old value.
        int min = 0;
        int queueNo = -1;

        int queueCount = this.queueCount;
        int lastLongestQueue = this.lastLongestQueue;
        for (int i = 1; i <= queueCount; i++) {
            // Example: with 4 queues and last longest 2, the indexes visited are 3, 0, 1, 2.
            int index = (i + lastLongestQueue) % queueCount;
            Queue<E> queue = queues.get(index);
            int currentQueueSize = queue.size();

            if (currentQueueSize > min) {
                min = currentQueueSize;
                queueNo = index;
            }
        }
        if (queueNo != -1) {
            this.lastLongestQueue = queueNo;
        }
        return queueNo;
    }

    /**
     * 创建队列
     *
     * @param queueSize 队列大小
     * @return 队列对象
     */
    public Queue<E> newQueue(int queueSize) {
        // The queue class depends on the running Java version, as decided in QueueService.
        Queue<E> queue = QueueService.createQueue(queueSize);
        queues.add(queue);
        rejectCounts.add(0L);
        // A stored 0 means this queue has not been rejected yet, which saveToQueue tests before
        // stamping a time.
        firstRejectTime.add(0L);
        this.queueCount++;
        return queue;
    }

    /**
     * 返回对应指定线程的队列
     *
     * @param index 队列的索引
     * @return 队列
     */
    public Queue<E> getQueue(int index) {
        // An out-of-range index gives null instead of an exception.
        if (index < 0 || index >= queueCount) {
            return null;
        }
        return queues.get(index);
    }

    /**
     * 保存元素到队列
     *
     * @param e 要保存的元素
     * @return 是否保存成功
     */
    public boolean saveToQueue(E e) {
        boolean result = false;
        if (isWork) {
            // 找到最短队列的序号
            int queueNo = currentShortestQueue();
            if (queueNo == -1) {
                // 没有找到合适的队列
                return false;
            }
            // 取到最短队列
            Queue<E> queue = queues.get(queueNo);
            // 保存元素
            result = queue.offer(e);
            // A refused offer is counted under the queue's own monitor, so two threads rejected by
            // the same queue do not lose an increment.
            if (!result) {
                synchronized (queue) {
                    // 获取此队列被拒绝的次数
                    long recount = rejectCounts.get(queueNo);
                    rejectCounts.set(queueNo, recount + 1);
                    // 第一次失败的时候记录纳秒数
                    long reTime = firstRejectTime.get(queueNo);
                    if (reTime == 0) {
                        // The time comes from System.nanoTime and is written only while the slot
                        // is still 0, so it marks the first rejection while the count keeps
                        // growing.
                        firstRejectTime.set(queueNo, System.nanoTime());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 快速保存消息，与{@link #saveToQueue(Object)}不同的是<br/>
     * 不会记录被拒绝的次数，没有锁状态，只会按最短队列方式调整
     *
     * @param e 要保存的对象
     * @return 是否保存成功
     */
    public boolean trySaveToQueue(E e) {
        // Picks a queue the same way as saveToQueue but keeps no reject counts and takes no lock.
        boolean result = false;

        if (isWork) {
            int queueNo = currentShortestQueue();
            if (queueNo == -1) {
                return false;
            }
            // 取到最短队列
            Queue<E> queue = queues.get(queueNo);

            // 保存元素
            result = queue.offer(e);
        }
        return result;

    }

    /**
     * 通知不接受新消息
     */
    public void notifyToStop() {
        // The field is volatile so saving threads see the change; elements already queued stay
        // where they are.
        isWork = false;
    }

    /**
     * 取被拒绝的个数
     *
     * @return 被拒绝的个数
     */
    public List<Long> getRejectCounts() {
        // Returns the live list that saveToQueue updates, not a copy.
        return rejectCounts;
    }

    /**
     * 取第一次拒绝的时间
     *
     * @return 第一次拒绝的时间
     */
    public List<Long> getFirstRejectTime() {
        return firstRejectTime;
    }
}
