/*
 * Generic queue contract with immediate and timed offer and poll, plus size and capacity queries.
 */
package com.wellebex.t2sdk.interfaces.share.queue;

import java.util.concurrent.TimeUnit;

public interface Queue<E> {
	
	boolean offer(E e);
	
	/**
	 * Declared to throw InterruptedException, so callers must handle interruption.
	 */
	boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException;
	
	E poll();
	
    E poll(long timeout, TimeUnit unit) throws InterruptedException;

    int size();

    int capacity();
}
