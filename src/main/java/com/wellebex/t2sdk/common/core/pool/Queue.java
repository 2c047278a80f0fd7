/*
 * Bounded queue contract with immediate and timed offer and poll, plus current size and fixed
 * capacity.
 */
package com.wellebex.t2sdk.common.core.pool;

import java.util.concurrent.TimeUnit;

/**
 * 队列接口<br>
 * 用于自定义阻塞队列
 *
 */
    public interface Queue<E> {
		public  boolean offer(E e);
		public boolean offer(E e,long time,TimeUnit unit) throws InterruptedException ;
		public E poll();
		public E poll(long time,TimeUnit unit) throws InterruptedException ;
		public  int size();
		public  int capacity();
		
    }
