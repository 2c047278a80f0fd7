/*
 * Fixed-size pool in which each worker thread owns one queue inside a shared BlockingQueuePool,
 * and submissions go to the shortest queue. The constructor builds the queues and threads, start
 * launches them, and stop(timeout) closes intake, then waits on a TrySemaphore that each worker
 * releases once. A worker killed by an uncaught error while the pool is started is replaced by a
 * new thread on the same queue index, so its queued tasks keep a consumer. The state field moves
 * from IDLE through STARTING, STARTED and STOPING to STOPPED, and only the synchronized start and
 * stop write it.
 */
package com.wellebex.t2sdk.common.share.pool;

import com.wellebex.t2sdk.common.share.pool.lock.TrySemaphore;
import com.wellebex.t2sdk.interfaces.share.pool.IProcessExceptionHandler;
import com.wellebex.t2sdk.interfaces.share.pool.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 线程池执行器<br/>
 * 特点：<br/>
 * 每个线程都对应一个队列实现对线程的隔离<br/>
 * 负载均衡：<br/>
 * 1、任务优先分配到当前长度最短的队列，发现空队列则直接使用<br/>
 * 2、本线程队列中发现没有任务，会从当前发现的最长队列“侵占”任务<br/>
 * 3、都没有任务时，线程在自己的队列上等待，最长等待3秒后再次检测<br/>
 * 无锁侦测方式:向队列保存任务或从队列取任务时都采用无锁侦测<br/>
 * 不加锁的代价是队列中有可能已有数据而其它线程却无法知晓<br/>
 */
public class RestlessThreadExcutor {
    /**
     * 状态：空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 状态：启动中
     */
    public static final int STATE_STARTING = 1;
    /**
     * 状态：已启动
     */
    public static final int STATE_STARTED = 2;
    /**
     * 状态：关闭中
     */
    public static final int STATE_STOPING = 3;
    /**
     * 状态：已关闭
     */
    public static final int STATE_STOPPED = 4;

    private BlockingQueuePool<Task> queuePool;
    private ArrayList<RestlessThread> threads;
    private String poolName;
    private int queueSize;
    private volatile int state;
    private IProcessExceptionHandler processExceptionHandler;

    /**
     * @param threadCount    线程数
     * @param queueSize      队列最大数
     * @param poolName       线程池名称
     */
    public RestlessThreadExcutor(int threadCount, int queueSize,
                                 String poolName)
    {
        this(threadCount,queueSize,poolName,new ProcessExceptionHandler());
    }

    /**
     * @param threadCount    线程数
     * @param queueSize      队列最大数 @see QueueService#createQueue(int)
     * @param poolName       线程池名称
     * @param processExceptionHandler 业务线程任务执行异常处理器
     */
    public RestlessThreadExcutor(int threadCount, int queueSize,
            String poolName, IProcessExceptionHandler processExceptionHandler) {

        this.state = STATE_IDLE;
        // A null handler is replaced by the default one that prints stack traces.
        if(processExceptionHandler==null){
            processExceptionHandler = new ProcessExceptionHandler();
        }
        this.poolName = poolName;
        this.queueSize = queueSize;
        this.processExceptionHandler = processExceptionHandler;
        queuePool = new BlockingQueuePool<Task>();
        threads = new ArrayList<RestlessThread>(threadCount);
        for (int i = 0; i < threadCount; i++) {
            // Thread i gets queue i, and ThreadExceptionHandler depends on this match to rebuild a
            // thread on the right queue.
            RestlessThread thread = new RestlessThread(queuePool.newQueue(queueSize), queuePool);
            thread.setThreadName(poolName + "#" + i);
            thread.setProcessExceptionHandler(processExceptionHandler);
            // Each handler remembers its thread's index so a replacement lands in the same slot.
            ThreadExceptionHandler threadExceptionHandler = new ThreadExceptionHandler(i);
            thread.setUncaughtExceptionHandler(threadExceptionHandler);
            threads.add(thread);
        }

    }

    /**
     * 启动线程池执行器中所有的线程
     */
    public synchronized void start() {
        state = STATE_STARTING;
        for (RestlessThread thread : threads) {
            // Thread.start throws IllegalThreadStateException if called twice, so a second start
            // of the pool fails.
            thread.start();
        }
        state = STATE_STARTED;
    }

    /**
     * 停止线程池执行器中所有的工作线程,该方法会阻塞直到所有线程执行结束或超时
     * @param timeout 等待线程池全部停止的超时时间 单位毫秒<=0时无限等待
     */
    public synchronized void stop(long timeout) {
        if(state == STATE_STOPPED){
            return;
        }
        state = STATE_STOPING;
        // Intake is closed first so no new tasks arrive while the workers drain their queues.
        queuePool.notifyToStop();
        // 每个线程结束时释放一个许可，全部结束后才能获取到
        TrySemaphore stopSemaphore = new TrySemaphore(-threads.size()+1,Thread.currentThread());
        for (RestlessThread thread : threads) {
            thread.notifyToStop(stopSemaphore);
        }
        if (timeout > 0) {
            boolean stop = false;
            try {
                // True only if all workers released within the timeout.
                stop = stopSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
                if (stop) {
                    // 全部线程已结束
                    state = STATE_STOPPED;
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 超时后强制停止未结束的线程
            shutdownUnfinished();
            state = STATE_STOPPED;
        } else {
            try {
                // A timeout of 0 or less waits with no limit; on interrupt, unfinished threads are
                // force-stopped and the interrupt flag is set again.
                stopSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 等待被中断时，同超时一样强制停止未结束的线程
                shutdownUnfinished();
                Thread.currentThread().interrupt();
            }
            state = STATE_STOPPED;
        }
    }

    private void shutdownUnfinished() {
        for(RestlessThread t:threads){
            // Threads that have fully ended are skipped; all others get shutdown.
            if (t.getState() != Thread.State.TERMINATED) {
                t.shutdown();
            }
        }
    }

    /**
     * 执行一指定Task,可能失败，队列满或已停止时会返回false<br/>
     * 被拒绝的次数会记录到队列池
     *
     * @param runner 可执行的任务
     * @return 是否能成功执行任务
     */
    public boolean execute(Task runner) {
        // A refusal is counted per queue in the pool; tryExecute skips that counting.
        return queuePool.saveToQueue(runner);
    }

    /**
     * 尝试执行指定Task，队列满或已停止时会返回false<br/>
     * 被拒绝次数不会记录到队列池
     *
     * @param runner 可执行的任务
     * @return 是否能成功执行任务
     */
    public boolean tryExecute(Task runner) {
        return queuePool.trySaveToQueue(runner);
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getPoolName() {
        return poolName;
    }

    /**
     * 取得线程池中的线程
     *
     * @return 线程池中的线程
     */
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

    /**
     * 业务线程异常终止时，在已启动状态下用同一队列重建该线程
     */
    private class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler{

        private int threadNo;
        public ThreadExceptionHandler(int threadNo){
            this.threadNo = threadNo;
        }

        public void uncaughtException(Thread t, Throwable e) {
            // Replacement happens only while the pool is started, so threads that die during stop
            // are not rebuilt. Because run catches every Throwable a task throws, this handler
            // fires only for errors raised elsewhere in the loop, such as by the process exception
            // handler.
            if(getState()==STATE_STARTED){
                String threadName = t.getName()+"$new";
                // The new thread reuses queue threadNo, and threads.set puts it in the dead
                // thread's slot so stop and getThreads see it.
                RestlessThread thread = new RestlessThread(queuePool.getQueue(threadNo), queuePool);
                thread.setThreadName(threadName);
                thread.setProcessExceptionHandler(processExceptionHandler);
                thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(threadNo));
                thread.start();
                threads.set(threadNo,thread);
            }
        }
    }


}
