package com.wellebex.t2sdk.common.core.queue;

import com.wellebex.t2sdk.common.core.pool.Queue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SemaphoreQueue<E> implements Queue<E> {

	/** The queued items */
	private final E[] items;

	/** items index for next take, poll or remove */
	private int takeIndex;

	/** items index for next put, offer, or add */
	private int putIndex;
	
	private byte[] takeLock = new byte[0];
	
	private byte[] putLock = new byte[0];

	private final int capacity;

	/** Permits for filled slots */
	private final Semaphore full;

	/** Permits for free slots */
	private final Semaphore empty;

	private final Semaphore mutex;
	
	final int inc(int i) {
		return (++i == items.length) ? 0 : i;
	}

	/**
	 * Inserts element at current put position and advances, guarded by the
	 * put lock.
	 */
	private void insert(E x) {
		synchronized(putLock) {
			items[putIndex] = x;
			putIndex = inc(putIndex);
		}
	}

	/**
	 * Extracts element at current take position and advances, guarded by the
	 * take lock.
	 */
	private E extract() {
		final E[] items = this.items;
		E x = null;
		synchronized(takeLock) {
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
		if (capacity < 0)
			throw new IllegalArgumentException("capacity should be equal to or greater than 0");

		this.items = (E[]) new Object[capacity];
		this.full = new Semaphore(0, fair);
		this.empty = new Semaphore(capacity, fair);
		this.mutex = new Semaphore(1, fair);
		this.capacity = capacity;
	}

	public boolean offer(E o) {
		if (o == null)
			throw new NullPointerException();

		if (empty.tryAcquire()) {
			try {
				insert(o);
				synchronized (this) {
					notifyAll();
				}
			} finally {
				full.release();
			}
			return true;
		}

		return false;
	}

	public boolean offer(E o, long timeout, TimeUnit unit) throws InterruptedException {
		if (o == null)
			throw new NullPointerException();

		if (empty.tryAcquire(timeout, unit)) {
			try {
				insert(o);
				synchronized (this) {
					notifyAll();
				}
			} finally {
				full.release();
			}
			return true;
		}

		return false;
	}

	public E poll() {
		if (full.tryAcquire()) {
			try {
				E x = extract();
				return x;
			} finally {
				empty.release();
			}
		}

		return null;
	}

	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		if (full.tryAcquire(timeout, unit)) {
			try {
				E x = extract();
				return x;
			} finally {
				empty.release();
			}
		}

		return null;
	}

	public int size() {
		return capacity - empty.availablePermits();
	}

	public int capacity() {
		return capacity;
	}
}
