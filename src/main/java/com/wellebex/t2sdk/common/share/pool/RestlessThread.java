/*
 * Worker thread that runs Task objects from its own queue. When its own queue is empty it takes
 * from the pool's longest queue, and after an empty round it waits on its queue's monitor for up
 * to 3 seconds. Stopping is cooperative: notifyToStop sets canStop and passes in a TrySemaphore,
 * and the loop ends only after a round finds no task, then releases one permit. Status, the
 * current task and its name sit in volatile fields so other threads can watch progress; shutdown
 * force-stops a thread that has not ended.
 */
package com.wellebex.t2sdk.common.share.pool;

import com.wellebex.t2sdk.common.share.pool.lock.TrySemaphore;
import com.wellebex.t2sdk.interfaces.share.pool.IProcessExceptionHandler;
import com.wellebex.t2sdk.interfaces.share.pool.Task;
import com.wellebex.t2sdk.interfaces.share.queue.Queue;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程池执行器的业务线程
 */
public class RestlessThread extends Thread {

    /**
     * 空闲
     */
    public static final int IDLE = 0;
    /**
     * 处理中
     */
    public static final int PROCESSING = 1;
    /**
     * 线程已停
     */
    public static final int DEAD = 2;
    /**
     * 能否停止
     */
    private volatile boolean canStop = false;
    /**
     * 线程是否活动中
     */
    private volatile boolean isActive = true;
    /**
     * 检测自己队列为空时的wait间隔
     */
    private final long CHECK_OWN_QUEUE_INTERVAL = 3000L;
    /**
     * 线程池对象
     */
    private BlockingQueuePool<Task> queuePool;
    /**
     * 拥有自己的队列
     */
    private Queue<Task> myQueue;
    /**
     * 属性,用户自定义使用
     */
    private Map<String, Object> properties = new HashMap<String, Object>();
    /**
     * 已经处理的请求数
     */
    private long processCount = 0;
    /**
     * 处理请求抛出异常个数
     */
    private long procErrorCount = 0;
    /**
     * 线程状态，IDLE/PROCESSING/DEAD
     */
    private volatile int status = IDLE;
    /**
     * 当前正在处理的任务名称
     */
    private volatile String processingName;
    /**
     * 当前正在执行的任务
     */
    private volatile Task currentTask;

    /**
     * Set by notifyToStop while the thread is alive; run releases one permit on it when the loop
     * ends, and shutdown clears it.
     */
    private volatile TrySemaphore stopSemaphore = null;

    /**
     * Changed only through increaseRouteErrorCount; nothing in this class raises it on its own.
     */
    long routeErrorCount = 0;

    byte[] routeErrorCountLock = new byte[0];

    private IProcessExceptionHandler processExceptionHandler;

    /**
     * @param queue     自身拥有的队列
     * @param queuePool 队列池
     */
    public RestlessThread(Queue<Task> queue,
                          BlockingQueuePool<Task> queuePool) {
        myQueue = queue;
        this.queuePool = queuePool;
    }

    /**
     * 被运行时，取任务执行
     */
    @Override
    public void run() {
        Queue<Task> myQueue = this.myQueue;
        while (isActive) {

            Task runner = null;
            try {
                // 无锁侦测，尝试取自己的任务，由于是尝试获取，可能自己永远无法停止，因为可能一直能取到任务
                runner = myQueue.poll();

                if (runner == null) {
                    // 取不到再从最长的对列偷取任务
                    int otherQueue = queuePool.currentLongestQueue();
                    if (otherQueue > -1) {
                        runner = queuePool.getQueue(otherQueue).poll();
                    }
                }
                if (runner == null) {
                    // 从其它任务偷不到再取自己的
                    runner = myQueue.poll();
                }

                // 都没取到，就等待
                if (runner == null) {
                    // The timed wait makes the loop re-check the queues and canStop at least every
                    // 3 seconds, even if nothing notifies this monitor.
                    synchronized (myQueue) {
                        // 等待3秒返回，防止丢失锁释放信息导致无法退出
                        myQueue.wait(CHECK_OWN_QUEUE_INTERVAL);
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt ends the loop even if tasks are still queued.
                runner = null;
                // 当前线程通知停止时也会执行到此处
                isActive = false;
            }
            // 有任务则执行
            if (runner != null) {
                // Plain longs written only by this thread, so getters called from other threads
                // may see stale values.
                processCount++;
                currentTask = runner;
                status = PROCESSING;
                processingName = runner.getTaskName();
                try {
                    runner.run();
                } catch (Throwable e) {
                    // Task failures never end the thread: they are counted and passed to the
                    // handler, or printed when none is set.
                    procErrorCount++;
                    if (processExceptionHandler != null) {
                        processExceptionHandler.processException(this, runner, e);
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    status = IDLE;
                    processingName = null;
                    currentTask = null;
                }
            } else {
                // 已达到要停,队列又空了就停止
                if (canStop) {
                    // The thread exits only when stopping was asked and a full round found no
                    // task, so queued work drains first.
                    isActive = false;
                }
            }

        }
        // Reads the volatile field once so a shutdown that clears it cannot leave a null between
        // the check and the release.
        TrySemaphore stopSemaphore = this.stopSemaphore;
        if (stopSemaphore != null) {
            stopSemaphore.release(1);
        }
    }

    /**
     * 通知停止
     * @param stopSemaphore 停止信号
     */
    public void notifyToStop(TrySemaphore stopSemaphore) {
        // A thread that is not alive (never started or already ended) cannot release its permit,
        // so the permit is released here to keep stop's count balanced.
        if (!super.isAlive()) {
            status = DEAD;
            stopSemaphore.release(1);
            isActive = false;
            this.stopSemaphore = null;
        } else {

            this.stopSemaphore = stopSemaphore;
        }
        canStop = true;
    }

    /**
     * 强制终止仍在运行的线程
     */
    public void shutdown() {
        if (super.isAlive()) {
            try {
                // Thread.stop is deprecated and throws UnsupportedOperationException on recent
                // Java releases; that is swallowed, and then only the flags below take effect.
                this.stop();
            } catch (Exception e) {
                // 无法强制终止时忽略
            } finally {
                isActive = false;
                // With the field cleared, a thread that ends later releases no permit.
                stopSemaphore = null;
            }
        }
    }

    /**
     * 返回队列
     *
     * @return 队列
     */
    public Queue<Task> getQueue() {
        return myQueue;
    }

    /**
     * 返回状态
     *
     * @return 状态
     */
    public int getStatus() {
        // Once the thread has ended, DEAD is reported whatever the field holds.
        if (super.isAlive()) {
            return status;
        } else {
            return DEAD;
        }
    }

    /**
     * 取执行的步骤
     *
     * @return 执行步骤
     */
    public String getCurrentStep() {
        Task currentTask = this.currentTask;
        // Both are checked because run sets and clears them separately.
        if (currentTask != null && status == PROCESSING) {
            return currentTask.getCurrentStep();
        }
        return "none";
    }

    /**
     * 返回当前线程处理的任务名称
     *
     * @return 处理的任务名称
     */
    public String getProcessingName() {
        return processingName;
    }

    public long getProcessCount() {
        return processCount;
    }

    public long getProcErrorCount() {
        return procErrorCount;
    }

    /**
     * 返回线程名称
     *
     * @return 线程名称
     */
    public String getThreadName() {
        return super.getName();
    }

    public void setThreadName(String threadName) {
        super.setName(threadName);
    }

    public long getRouteErrorCount() {
        return routeErrorCount;
    }

    public IProcessExceptionHandler getProcessExceptionHandler() {
        return processExceptionHandler;
    }

    public void setProcessExceptionHandler(IProcessExceptionHandler processExceptionHandler) {
        this.processExceptionHandler = processExceptionHandler;
    }

    public void increaseRouteErrorCount() {
        routeErrorCount++;
    }

    public Map<String, Object> getProperties(){
        return properties;
    }
    public Object setProperty(String name,Object pro){
        return properties.put(name,pro);
    }
    public Object getProperty(String name){
        return properties.get(name);
    }
}
