/*
 * Holds a fixed-size ring buffer whose slots are handed out by two counting semaphores. empty
 * counts free slots and starts at capacity; full counts filled slots and starts at zero. offer
 * takes an empty permit, writes under putLock, then releases a full permit. poll takes a full
 * permit, reads under takeLock, then releases an empty permit. Because the permits keep producers
 * and consumers on different slots, each index needs only its own lock.
 */
package com.wellebex.t2sdk.common.share.queue;

import com.wellebex.t2sdk.interfaces.share.queue.Queue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SemaphoreQueue<E> implements Queue<E>{
    final int inc(int i) {
        return (++i == items.length) ? 0 : i;
    }

    private void insert( E x) {
        synchronized(putLock) {
            items[putIndex] = x;
            putIndex = inc(putIndex);
        }

    }

    private E extract() {
       E x=null;
         synchronized(takeLock){
            final E[] items = this.items;
            x = items[takeIndex];
            items[takeIndex] = null;
            takeIndex = inc(takeIndex);
        }
        return x;
    }
    public SemaphoreQueue(int capacity) {
        this(capacity, false);
    }

    public SemaphoreQueue(int capacity, boolean fair) {
        if (capacity<0) throw new IllegalArgumentException("capacity should be equal to or greater than 0");
        this.items = (E[])new Object[capacity];
        // Starting full at zero makes the first poll fail, or wait in the timed form, until some
        // offer has released a permit.
        full=new Semaphore(0);
        empty=new Semaphore(capacity);
        mutex=new Semaphore(1);
        this.capacity=capacity;
    }

    public boolean offer(E o) {
        if (o == null) throw new NullPointerException();
        if(empty.tryAcquire()){
             {
                 try {
                     insert(o);
                     synchronized(this) {
                         notifyAll();
                     }
                     return true;
                 } finally {
                     // full is released only after insert has written the slot, so a poll that
                     // gets the permit reads a filled element.
                     full.release();
                 }
             }
        }
        return false;
    }

    public boolean offer(E o, long timeout, TimeUnit unit)
            throws InterruptedException {
        if (o == null) throw new NullPointerException();
        if(empty.tryAcquire(timeout, unit)){
            {
                try {
                    insert(o);
                    synchronized(this) {
                        notifyAll();
                    }
                    return true;
                } finally {
                    full.release();
                }
            }
        }
        return false;
    }

    public E poll() {
        if(full.tryAcquire()) {
                try {
                    E o=extract();
                    return o;
                } finally {
                    // Returning the slot's permit after extract cleared it lets the next offer
                    // reuse that slot.
                    empty.release();
                }
        }
        return null;
    }

    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        if(full.tryAcquire(timeout, unit)) {
            try {
                E o=extract();
                return o;
            } finally {
                empty.release();
            }
        }
        return null;
    }

    public int size(){
        // Counts slots held by offers that have taken an empty permit, including ones still inside
        // insert.
        return capacity-empty.availablePermits();
    }

    public int capacity(){
        return this.capacity;
    }

    private int takeIndex;
    private int putIndex;
    private final  Semaphore full;
    private final  Semaphore empty;
    private final  Semaphore mutex;
    private byte[] takeLock=new byte[0];
    private byte[] putLock=new byte[0];
    private final int capacity;
    private final E[] items;
}
