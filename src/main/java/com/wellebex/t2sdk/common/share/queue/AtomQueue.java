/*
 * Holds a fixed-size ring buffer guarded by one monitor, so insert, extract and the count change
 * together. offer adds at putIndex and returns false when full. poll removes from takeIndex and
 * returns null when empty. The timed variants ignore their timeout and behave like the untimed
 * ones.
 */
package com.wellebex.t2sdk.common.share.queue;

import com.wellebex.t2sdk.interfaces.share.queue.Queue;

import java.util.concurrent.TimeUnit;

public class AtomQueue<E> implements Queue<E>{
    final int inc(int i) {
        // Advances a ring index and wraps to 0 at the array end; with 3 slots, inc(2) gives 0.
        return (++i == items.length) ? 0 : i;
    }

    private void insert( E x) {
            items[putIndex] = x;
            putIndex = inc(putIndex);
            ++count;
    }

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
        if (capacity<0) throw new IllegalArgumentException("capacity should be equal to or greater than 0");
        this.items = (E[])new Object[capacity];
        this.capacity=capacity;
    }

    public boolean offer(E o) {
        if (o == null) throw new NullPointerException();
        synchronized(lock){
            // With capacity 0 the array is empty and count already equals its length, so every
            // offer returns false.
            if (count == items.length)
                return false;
            else {
                insert(o);
                // Wakes threads waiting on this queue's own monitor, which is separate from the
                // byte-array lock that guards the buffer.
                synchronized(this) {
                    notifyAll();
                }
                 return true;
            }
        }
    }

    public boolean offer(E e, long timeout, TimeUnit unit)
            throws InterruptedException {

        return offer(e);
    }

    public E poll() {
        byte[] lock= this.lock;
        synchronized(lock){
            if (count == 0)
                return null;
            else {
                E x = extract();
                return x;
            }
        }

    }

    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        return poll();
    }

    public int size(){
        // Read without taking lock; count is volatile, so the latest value is seen.
        return count;
    }

    public int capacity(){
        return this.capacity;
    }

    private volatile int count;
    private transient int takeIndex;
    private transient int putIndex;
    private final byte lock[]= new byte[0];
    private int capacity=0;
    private final E[] items;
}
