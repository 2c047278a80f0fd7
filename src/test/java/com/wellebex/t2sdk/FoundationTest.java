/*
 * Covers supporting pieces of the client: configuration from XML text and from a classpath file,
 * the formatted message of T2SDKException, the log adapter's coded messages, the thread pool's
 * start, run and stop, and two bounded queues. The log test replaces the global adapter of
 * T2Services and restores it in finally, so later logging goes to the saved adapter.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.common.core.pool.Queue;
import com.wellebex.t2sdk.common.core.pool.RestlessThreadExcutor;
import com.wellebex.t2sdk.common.core.pool.Task;
import com.wellebex.t2sdk.common.core.queue.AtomQueue;
import com.wellebex.t2sdk.common.core.queue.SemaphoreQueue;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.impl.util.T2LogManage;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.configuration.IElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FoundationTest {

	@Test
	public void configurationFromTextAndWithInclude() {
		IElement root = new DefaultConfigurationHelper().loadDomToConfiguration(null,
				"<cfg><parents><parent parentName='a'/><parent parentName='b'/></parents></cfg>").getRoot();
		List<IElement> parents = root.getChild("parents").getChildren("parent");
		assertEquals(2, parents.size());
		// getProterty reads an attribute of the element, and repeated children are returned in
		// document order.
		assertEquals("b", parents.get(1).getProterty("parentName"));

		// config-main.xml is loaded from the test classpath through its URL.
		root = new DefaultConfigurationHelper().URLToConfiguration(getClass().getResource("/config-main.xml")).getRoot();
		assertEquals("7", root.getChild("performance").getProterty("heartbeatTime"));
		assertEquals("x.Y", root.getChild("callBackMethods").getChildren().get(0).getProterty("className"));
	}

	@Test
	public void exceptionCarriesFormattedMessage() {
		String message = new T2SDKException("806", "x").getMessage();
		// Error 806 with argument x formats as "[806] no client named [x] - [" followed by text
		// that is not checked here.
		assertTrue(message, message.startsWith("[806] no client named [x] - ["));
	}

	@Test
	public void logAdapterFormatsCodedMessage() {
		final List<String> lines = new ArrayList<String>();
		AbstractLogAdapter saved = T2Services.getLogAdapter();
		T2Services.setLogAdapter(new AbstractLogAdapter() {
			public void export(String msg) {
				lines.add(msg);
			}
		});
		try {
			// After logConfigurationInit(null), code 99 with its three arguments is exported as
			// one formatted line.
			T2LogManage.logConfigurationInit(null);
			T2Services.getLogAdapter().log(99, "T2SDK", "p", "port", "-1");
		} finally {
			T2Services.setLogAdapter(saved);
		}
		assertEquals("[T2SDK: [p] invalid port [-1], skipped]", lines.toString());
	}

	@Test
	public void threadPoolRunsTasksAndStops() throws Exception {
		// Stopping a pool that was never started must return normally.
		new RestlessThreadExcutor(1, 1, "never started").stop(100);
		RestlessThreadExcutor pool = new RestlessThreadExcutor(2, 10, "test");
		pool.start();
		final CountDownLatch done = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			assertTrue(pool.execute(new Task() {
				public void run() {
					done.countDown();
				}
			}));
		}
		// The latch reaches zero only after all five tasks have run; after stop the state is
		// STATE_STOPPED and execute refuses new work by returning false.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		pool.stop(2000);
		assertEquals(RestlessThreadExcutor.STATE_STOPPED, pool.getState());
		assertFalse(pool.execute(new Task() {
			public void run() {
			}
		}));
	}

	@Test
	public void queuesKeepOrderAndBound() throws Exception {
		// Both queue kinds with capacity 2 refuse a third offer, return items first in first out,
		// and give null when empty.
		for (Queue<Integer> q : new Queue[] { new AtomQueue<Integer>(2), new SemaphoreQueue<Integer>(2) }) {
			assertTrue(q.offer(1));
			assertTrue(q.offer(2));
			assertFalse(q.offer(3));
			assertEquals(2, q.size());
			assertEquals(Integer.valueOf(1), q.poll());
			assertEquals(Integer.valueOf(2), q.poll());
			assertNull(q.poll());
		}
	}
}
