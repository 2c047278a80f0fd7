/*
 * Runs ClientImpl and T2Services against a StandInServer on a local port, with one scenario per
 * test: registration, request and answer, one-way send, error numbers, callbacks, heartbeat and
 * reconnect, stopping, connection listing, password sessions, the executor, and message-centre
 * events. Each test builds its ClientEnvironment in code and shares this instance's Environment
 * for settings such as callbacks. The server's received queue is how a test sees what the client
 * sent.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.executor.IState;
import com.wellebex.t2sdk.executor.T2ServiceExecutor;
import com.wellebex.t2sdk.impl.client.ClientConnection;
import com.wellebex.t2sdk.impl.client.ClientImpl;
import com.wellebex.t2sdk.impl.client.ClientSocket;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.mdb.MDBSupport;
import com.wellebex.t2sdk.impl.pwd.PwdParameter;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.interfaces.ICallBackMethod;
import com.wellebex.t2sdk.interfaces.IStateListen;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.stub.StandInServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The client jobs against the stand-in server, behind the licence check: each test builds the
 * ClientEnvironment that T2Services.parseParentElement builds, with a licence number of its own.
 */
public class ClientJobsTest {

	/**
	 * Static because the environment creates Recorder from its class name, so no test holds that
	 * instance; tearDown empties the queue.
	 */
	static final BlockingQueue<IEvent> callbacks = new LinkedBlockingQueue<IEvent>();

	/**
	 * Records the event and sends a request with alias 77 back through its socket.
	 */
	public static class Recorder implements ICallBackMethod {
		/**
		 * Sending alias 77 back lets answerWithSendIdRunsItsCallback confirm at the server that
		 * the socket handed to the callback works.
		 */
		public void execute(IEvent event, ClientSocket socket) {
			callbacks.add(event);
			socket.send(event("77", 2));
		}
	}

	StandInServer server;

	ClientImpl client;

	/**
	 * JUnit makes a new test object for each test, so every test starts from a fresh Environment.
	 */
	Environment environment = new Environment();

	@After
	public void tearDown() {
		if (client != null) {
			client.stop();
		}
		if (server != null) {
			server.close();
		}
		callbacks.clear();
	}

	/**
	 * Type 2 makes a request and type 3 an answer, as in EventType.
	 */
	static IEvent event(String alias, int type) {
		return ContextUtil.getServiceContext().getEventFactory().getEventByAlias(alias, type);
	}

	/**
	 * One node, number 0, at the local address, with poolSize connections; the map is copied into
	 * a HashMap so it can be changed, which singletonMap cannot.
	 */
	static ClientEnvironment clientEnvironment(String parentName, int port, int poolSize) {
		ClientConnectionInfo info = new ClientConnectionInfo();
		info.setNodeNo(0);
		info.setIp("127.0.0.1");
		info.setPort(port);
		info.setCharset("UTF-8");
		info.setPoolSize(poolSize);
		ClientEnvironment env = new ClientEnvironment();
		env.setParentName(parentName);
		env.setLicenseNo("test-licence-no");
		env.setConnectionInfoMap(new HashMap<Integer, ClientConnectionInfo>(Collections.singletonMap(0, info)));
		return env;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 15 s; the condition runs at least once, and the timeout
		// fails the test through assertTrue.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static boolean allIdle(List<ClientConnection> connections) {
		for (ClientConnection c : connections) {
			if (!c.isIdle()) {
				return false;
			}
		}
		// An empty list counts as not idle, so waiting on a client whose connections do not exist
		// yet keeps waiting.
		return !connections.isEmpty();
	}

	/**
	 * Asks function 85, through the header tag "5", for a table of the given size.
	 */
	static IDataset function85(ClientImpl client, Object rowCount, Object fieldCount) throws T2SDKException {
		Map<String, Object> tags = new HashMap<String, Object>();
		tags.put("5", "85");
		Map<Object, Object> data = new HashMap<Object, Object>();
		data.put("rowCount", rowCount);
		data.put("fieldCount", fieldCount);
		// Returns the first dataset of the answer; rowCount "3" with fieldCount 2 is expected to
		// give 3 rows by 2 columns with "3-2" in row 3, column 2, so counts may be passed as
		// String or number.
		return client.sendReceive(tags, data).getEventDatas().getDataset(0);
	}

	IEvent nextReceived(String alias) throws Exception {
		// Each poll waits up to 10 s; events with other aliases are taken off the queue and
		// dropped, so two calls for "30" need two separate events.
		for (IEvent e; (e = server.received.poll(10, TimeUnit.SECONDS)) != null;) {
			if (alias.equals(e.getServiceAlias())) {
				return e;
			}
		}
		fail("the stand-in got no " + alias);
		return null;
	}

	ClientImpl startClient(ClientEnvironment env) throws Exception {
		if (server == null) {
			// Reuses a server that a test has already made, such as the password test's, and
			// builds one only when none exists; the caller decides whether to set the client
			// field.
			server = new StandInServer(StandInServer.listen(0, null, null), null).start();
		}
		final ClientImpl c = new ClientImpl(env, environment);
		c.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return allIdle(c.getConnections());
			}
		});
		return c;
	}

	ClientImpl startClient() throws Exception {
		// Always starts a new server and reads its port back for the environment; pool size 2
		// gives the two connections that several tests count.
		server = new StandInServer(StandInServer.listen(0, null, null), null).start();
		return client = startClient(clientEnvironment("p", server.getPort(), 2));
	}

	@Test
	public void connectionsComeUpRegisteredAndIdle() throws Exception {
		environment.setLocalServerName("me");
		startClient();
		assertEquals(2, client.getConnections().size());
		assertTrue(client.clientConnectionBeReady());
		assertEquals(ClientConnection.STATUS_IDLE, client.getConnections().get(0).getStatus());
		assertEquals(2, server.getConnectionCount());
		// Registration is alias 32; with two connections, attribute "30" is "me#0" or "me#1", and
		// attribute "31" must hold bytes.
		IEvent register = nextReceived("32");
		assertTrue(register.getByteArrayAttributeValue("31").length > 0);
		assertTrue(register.getStringAttributeValue("30").matches("me#[01]"));
	}

	@Test
	public void sendReceiveReturnsTheAnswer() throws Exception {
		startClient();
		IDataset ds = function85(client, "3", 2);
		assertEquals(3, ds.getRowCount());
		assertEquals(2, ds.getColumnCount());
		ds.locateLine(3);
		assertEquals("3-2", ds.getString(2));

		IEvent request = event("86", 2);
		IDataset in = DatasetService.getDefaultInstance().getDataset();
		in.addColumn("x");
		in.appendRow();
		in.updateString(1, "echo");
		request.putEventData(in);
		IEvent answer = client.sendReceive(request, 3000);
		assertEquals(3, answer.getEventType());
		// next() comes before reading because the cursor starts before row 1; both calls go
		// through getDataset(0), which must return the same object.
		answer.getEventDatas().getDataset(0).next();
		assertEquals("echo", answer.getEventDatas().getDataset(0).getString("x"));
	}

	@Test
	public void oneWaySendReachesTheStandIn() throws Exception {
		startClient();
		Map<String, Object> tags = new HashMap<String, Object>();
		tags.put("5", "88");
		tags.put("20", "hello");
		// send accepts null for the body map and returns without an answer, so the check is made
		// on what the server received.
		client.send(tags, null);
		assertEquals("hello", nextReceived("88").getStringAttributeValue("20"));
	}

	@Test
	public void errorsOfTheClientCalls() throws Exception {
		startClient();
		try {
			// Sending an event of type 3, which is an answer, through sendReceive gives error 802.
			client.sendReceive(event("89", 3), 300);
			fail();
		} catch (T2SDKException e) {
			assertEquals("802", e.getErrorNo());
		}
		// This client was never started, so it has no connections, which gives 801.
		ClientImpl empty = new ClientImpl(clientEnvironment("none", 1, 1), environment);
		try {
			empty.sendReceive(event("85", 2));
			fail();
		} catch (T2SDKException e) {
			assertEquals("801", e.getErrorNo());
		}
		try {
			new T2Services().getClient("unknown");
			fail();
		} catch (T2SDKException e) {
			assertEquals("806", e.getErrorNo());
		}
		try {
			// An empty tag map gives error number 77, which is not alias 77.
			client.sendReceive(new HashMap<String, Object>(), null);
			fail();
		} catch (T2SDKException e) {
			assertEquals("77", e.getErrorNo());
		}
		try {
			// The NullPointerException escapes, but the failed call must not leave any connection
			// reserved.
			client.sendReceive((IEvent) null);
			fail();
		} catch (NullPointerException e) {
			assertTrue("a connection left busy", allIdle(client.getConnections()));
		}
		ClientConnection conn = client.getConnections().get(0);
		Socket socket = conn.getClientSocket();
		// Marking a working connection as failed returns true, and close must then close its
		// socket.
		assertTrue(conn.markConnectionError());
		conn.close();
		assertTrue(socket.isClosed());
		// Reflection reaches the ClientSocket constructor directly; it uses connection 1 because
		// connection 0 was just closed.
		Constructor<ClientSocket> clientSocket = ClientSocket.class.getDeclaredConstructor(ClientConnection.class);
		clientSocket.setAccessible(true);
		conn = client.getConnections().get(1);
		conn.setRemoteCharset("no-such-charset");
		// An unknown charset name makes send return false instead of throwing.
		assertFalse(clientSocket.newInstance(conn).send(event("77", 2)));
	}

	@Test
	public void answerWithSendIdRunsItsCallback() throws Exception {
		// Callback 5 is the Recorder; setting the request's integer attribute "12" to 5 selects it
		// for the answer.
		environment.getCallBackMethods().put(5L, Recorder.class.getName());
		startClient();
		IEvent request = event("90", 2);
		request.setIntegerAttributeValue("12", 5);
		client.send(request);
		IEvent answer = callbacks.poll(10, TimeUnit.SECONDS);
		assertEquals("90", answer.getServiceAlias());
		assertEquals(3, answer.getEventType());
		nextReceived("77");
		assertTrue(environment.getCallBackMethodInstance().get(Recorder.class.getName()) instanceof Recorder);
	}

	@Test
	public void requestFromTheServerRunsCallbackZero() throws Exception {
		// Key 0 handles requests that the server starts.
		environment.getCallBackMethods().put(0L, Recorder.class.getName());
		startClient();
		server.push("91");
		IEvent pushed = callbacks.poll(10, TimeUnit.SECONDS);
		assertEquals("91", pushed.getServiceAlias());
		assertEquals(2, pushed.getEventType());
	}

	@Test
	public void heartbeatAndReconnect() throws Exception {
		environment.setHeartBeatTime(2);
		environment.setReconnInterval(1);
		startClient();
		// Alias 33 is the heartbeat and is sent as a request; the connections stay idle around it.
		assertEquals(2, nextReceived("33").getEventType());
		assertTrue(allIdle(client.getConnections()));

		// After the drop, the client registers again with alias 32 and returns to two idle
		// connections.
		server.drop();
		nextReceived("32");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return allIdle(client.getConnections()) && server.getConnectionCount() == 2;
			}
		});
		// the old heartbeat state must not close a connection that is back
		server.received.clear();
		// The queue was cleared just before this, so any 32 seen during the pause would be a
		// second registration made after the reconnect had settled.
		Thread.sleep(5000);
		for (IEvent e : server.received) {
			assertFalse("registered again", "32".equals(e.getServiceAlias()));
		}
	}

	@SuppressWarnings("unchecked")
	static T2Services servicesWith(ClientEnvironment... envs) throws Exception {
		T2Services services = new T2Services();
		// Fills the private clientEnvironmentMap directly, keyed by parent name, instead of
		// parsing a configuration; start then brings up their connections.
		Field f = T2Services.class.getDeclaredField("clientEnvironmentMap");
		f.setAccessible(true);
		for (ClientEnvironment env : envs) {
			((Map<String, ClientEnvironment>) f.get(services)).put(env.getParentName(), env);
		}
		services.start();
		return services;
	}

	@Test
	public void stopClosesTheConnections() throws Exception {
		server = new StandInServer(StandInServer.listen(0, null, null), null).start();
		// Two parents with one connection each, so the server counts 2, then 1 after stop("a"),
		// then 0 after stop().
		T2Services services = servicesWith(clientEnvironment("a", server.getPort(), 1), clientEnvironment("b", server.getPort(), 1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getConnectionCount() == 2;
			}
		});
		services.stop("a");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getConnectionCount() == 1;
			}
		});
		services.stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getConnectionCount() == 0;
			}
		});
	}

	@Test
	public void queryAllConnectionsListsThem() throws Exception {
		server = new StandInServer(StandInServer.listen(0, null, null), null).start();
		T2Services services = servicesWith(clientEnvironment("q", server.getPort(), 2));
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return server.getConnectionCount() == 2;
				}
			});
			final T2Services s = services;
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return allIdle(((ClientImpl) s.getClient("q")).getConnections());
				}
			});
			// One row per connection, so two rows for pool size 2, with address, port as an 'I'
			// column, and status.
			IDataset ds = services.getQueryAllConnsCommand();
			assertEquals(2, ds.getRowCount());
			ds.next();
			assertEquals("127.0.0.1", ds.getString("address"));
			assertEquals(server.getPort(), ds.getInt("port"));
			assertEquals('I', ds.getColumnType(ds.findColumn("port")));
			assertEquals(ClientConnection.STATUS_IDLE, ds.getInt("status"));
		} finally {
			// The client field is not set here, so tearDown would not stop these connections.
			services.stop();
		}
	}

	@Test
	public void pwdSafeLevelEncryptsTheSession() throws Exception {
		// The second argument is the communication password that the server accepts; it matches
		// the first PwdParameter but not the second.
		server = new StandInServer(StandInServer.listen(0, null, null), "comm-pwd").start();
		// Vector is synchronized, so additions from whatever thread calls onConnected are visible
		// to the final check.
		final List<String> connected = new Vector<String>();
		IStateListen listen = new IStateListen() {
			public void onConnected(String info) {
				connected.add(info);
			}
		};
		// A short reconnect interval lets the refused client make two attempts within the polls
		// below.
		environment.setReconnInterval(1);
		ClientEnvironment env = clientEnvironment("pwd", server.getPort(), 1);
		env.setClientSafeLevel(SafeLevel.PWD);
		env.setPwdParameter(new PwdParameter("client-1", "comm-pwd"));
		env.setStateListen(listen);
		client = startClient(env);
		// The password exchange is alias 30 and carries the client id in attribute "24".
		assertEquals("client-1", nextReceived("30").getStringAttributeValue("24"));
		assertTrue(client.getConnections().get(0).isSafeConnected());
		IDataset ds = function85(client, 1, 1);
		ds.next();
		assertEquals("1-1", ds.getString(1));

		// a wrong communication password is refused, and no success is reported
		ClientEnvironment wrong = clientEnvironment("wrong", server.getPort(), 1);
		wrong.setClientSafeLevel(SafeLevel.PWD);
		wrong.setPwdParameter(new PwdParameter("client-2", "wrong-pwd"));
		wrong.setStateListen(listen);
		ClientImpl refused = new ClientImpl(wrong, environment);
		refused.start();
		try {
			// Two 30 events are expected from the refused client, which tries again after each
			// refusal.
			nextReceived("30");
			nextReceived("30");
		} finally {
			refused.stop();
		}
		// Only the first client reported a connection; the refused one never did, even though it
		// retried.
		assertEquals(Arrays.asList("pwd"), connected);
	}

	@Test
	public void executorReturnsBeans() throws Exception {
		startClient();
		Field f = T2ServiceExecutor.class.getDeclaredField("client");
		f.setAccessible(true);
		f.set(null, client);
		List<Object> in = Arrays.<Object> asList(new DatasetTest.Person("Ann", 30));
		List<Class> out = Arrays.<Class> asList(DatasetTest.Person.class);
		// Alias 92 returns the Person that was sent, listed under the class name of its type.
		Map<String, Object> result = T2ServiceExecutor.getInstance().executeByAlias(92, in, out);
		List<?> beans = (List<?>) result.get(DatasetTest.Person.class.getName());
		assertEquals(1, beans.size());
		assertEquals("Ann", ((DatasetTest.Person) beans.get(0)).getName());
		assertEquals(30, ((DatasetTest.Person) beans.get(0)).getAge());

		// a failed call gives its error, not a NullPointerException
		f.set(null, new ClientImpl(clientEnvironment("none", 1, 1), environment));
		assertEquals("801", T2ServiceExecutor.getInstance().executeByAlias(92, in, out).get(IState.ERROR_NO));
		assertEquals(-1, T2ServiceExecutor.getInstance().executeMultiLineByAlias(92, Collections.singletonList(in), out).get(IState.RETURN_CODE));
	}

	@Test
	public void mdbEventAndMessageCentreHeartbeat() throws Exception {
		final BlockingQueue<IDataset> submitted = new LinkedBlockingQueue<IDataset>();
		environment.setMDBSupport(new MDBSupport() {
			public void submit(IDataset dataset) {
				submitted.add(dataset);
			}
		});
		server = new StandInServer(StandInServer.listen(0, null, null), null).start();
		ClientEnvironment env = clientEnvironment("mc", server.getPort(), 1);
		// Marks the single connection as a message-centre connection before start.
		env.getConnectionInfoMap().get(0).setMsgCenter(true);
		client = startClient(env);

		server.pushMdb("t1", "id=1");
		IDataset ds = submitted.poll(10, TimeUnit.SECONDS);
		ds.next();
		assertEquals("t1", ds.getString("tableName"));
		assertEquals("id=1", ds.getString("where"));
		IEvent ack;
		// The acknowledgement has no service alias, so other queued events are skipped until one
		// with a null alias arrives.
		do {
			ack = server.received.poll(10, TimeUnit.SECONDS);
		} while (ack.getServiceAlias() != null);
		assertEquals(0x40000003, ack.getEventType());
		// Tag 58 carries the reliable body, the table name and condition joined by '|', returned
		// unchanged.
		assertArrayEquals("t1|id=1".getBytes(), ack.getByteArrayAttributeValue("58"));

		server.push("620000");
		// When the server sends alias 620000, the client replies with an answer of type 3.
		assertEquals(3, nextReceived("620000").getEventType());
	}
}
