/*
 * Counts permits in an atomic integer and lets one designated thread wait for them. Acquiring is a
 * compare-and-set decrement. When no permit is free, acquire parks the caller until release adds
 * permits and unparks the thread given to the constructor. An atomic flag gates parking: acquire
 * parks only if it flips the flag from false to true, and release clears it after unparking. On
 * interruption, acquire stops waiting and re-interrupts the designated thread instead of throwing.
 */
package com.wellebex.t2sdk.common.share.pool.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * acquire:尝试获得信号量，获得不了，就park；被中断时中断等待线程后返回
 */
public class TrySemaphore  {
    private AtomicInteger permits;
    private AtomicBoolean lock=new AtomicBoolean(false);
    private Thread waitingThread=null;

    /**
     * The thread passed here is the one release unparks and acquire re-interrupts; nothing checks
     * it against the thread that calls acquire.
     */
    public TrySemaphore(int permits,Thread waitingThread) {
        this.permits = new AtomicInteger(permits);
        this.waitingThread=waitingThread;
    }
    public void acquire() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        boolean wasInterrupted = false;
        for (;;) {
            if (tryAcquire())
                return;
            // When the flag is already set, the loop retries the acquire without parking.
            if(lock.compareAndSet(false,true)) LockSupport.park(); // disregard spurious wakeups
            if (Thread.interrupted()) {
                wasInterrupted = true;
                break;
            }
        }
        if(wasInterrupted) waitingThread.interrupt();
    }

    public boolean tryAcquire() {
        return nonfairTryAcquireShared(1) >= 0;
    }
    public boolean tryAcquire(long timeout, TimeUnit unit)
            throws InterruptedException {
        return tryAcquireSharedNanos(1, unit.toNanos(timeout));
    }
    public boolean tryAcquire(int permits ) {
        if (permits < 0) throw new IllegalArgumentException("invalid permits: "+permits);
        return nonfairTryAcquireShared(permits) >= 0;
    }

    public void release() {
        release(1);
    }

    public void release(int permits ) {
        if(tryReleaseShared(permits )){
            LockSupport.unpark(waitingThread);
            lock.set(false);
        }

    }

    /**
     * Returns the permits left after taking acquires. A negative result means too few were free,
     * and the count is left unchanged. Example: 2 available and 3 requested returns -1 with no
     * compare-and-set; 3 available and 1 requested stores and returns 2.
     */
    final int nonfairTryAcquireShared(int acquires) {
        for (;;) {
            int available = permits.get();
            int remaining = available - acquires;
            if (remaining < 0 ||
                    permits.compareAndSet(available, remaining))
                return remaining;
        }
    }
    /**
     * Adds releases with a compare-and-set retry loop and returns true once the new count is
     * stored.
     */
    final boolean tryReleaseShared(int releases) {
        for (;;) {
            int p = permits.get();
            int next = p + releases;
            if (permits.compareAndSet(p, next))
                return true;
        }
    }

    final boolean tryAcquireSharedNanos(int arg, long nanosTimeout)
            throws InterruptedException {
        if (Thread.interrupted())
            throw new InterruptedException();
        return nonfairTryAcquireShared(arg) >= 0 || doAcquireSharedNanos(arg, nanosTimeout);
    }
    private boolean doAcquireSharedNanos(int arg, long nanosTimeout)
            throws InterruptedException {
        long lastTime = System.nanoTime();
        try {
            for (;;) {
                if (tryAcquire())
                    return true;
                if (nanosTimeout <= 0)
                    return false;
                LockSupport.parkNanos(nanosTimeout);
                if (Thread.interrupted())
                    throw new InterruptedException();
                long now = System.nanoTime();
                nanosTimeout -= now - lastTime;
                lastTime = now;
            }
        } catch (RuntimeException ex) {
            throw ex;
        }
    }
}
