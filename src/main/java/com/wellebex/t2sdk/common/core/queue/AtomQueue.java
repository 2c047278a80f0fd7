package com.wellebex.t2sdk.common.core.queue;

import com.wellebex.t2sdk.common.core.pool.Queue;

import java.util.concurrent.TimeUnit;

/**
 * 基于数组的有界队列，由单一对象锁保护
 */
public class AtomQueue<E> implements Queue<E> {

    /** The queued items  */
    private final E[] items;
    
    /** items index for next take, poll or remove */
    private transient int takeIndex;
    
    /** items index for next put, offer, or add */
    private transient int putIndex;
    
    /** Number of items in the queue */
    private int count;
    
    /** Main lock guarding all access */
    private final byte[] lock = new byte[0];
    
    private int capacity;
    
    final int inc(int i) {
        return (++i == items.length) ? 0 : i;
    }
    
    /**
     * Inserts element at current put position and advances.
     * Call only when holding lock.
     */
    private void insert(E x) {
        items[putIndex] = x;
        putIndex = inc(putIndex);
        ++count;
    }
    
    /**
     * Extracts element at current take position and advances.
     * Call only when holding lock.
     */
    private E extract() {
        final E[] items = this.items;
        E x = items[takeIndex];
        items[takeIndex] = null;
        takeIndex = inc(takeIndex);
        --count;

        return x;
    }
    
    public AtomQueue(int capacity) {
    	this(capacity, false);
    }
    
    public AtomQueue(int capacity, boolean fair) {
    	if (capacity < 0) throw new IllegalArgumentException("capacity should be equal to or greater than 0");

        this.items = (E[]) new Object[capacity];
        this.capacity = capacity;    
    }
    
    public boolean offer(E o) {
    	if (o == null) throw new NullPointerException();

        synchronized (lock) {
            if (count == items.length)
                return false;
            else {
                insert(o);
        		synchronized(this) {
        			notifyAll();
        		}
                return true;
            }
        }
    }

    public boolean offer(E o, long timeout, TimeUnit unit) throws InterruptedException {
    	return offer(o);
    }

    public E poll() {
        byte[] lock = this.lock;
        synchronized (lock) {
            if (count == 0)
                return null;
            E x = extract();
            return x;
        }
    }

    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        return poll();
    }
    
    public int size() {
    	return count;
    }
    
    public int capacity() {
    	return capacity;
    }
}
