/*
 * Keeps a pool of ClientConnection objects and lends each one to a single caller at a time for
 * sending events. start builds and starts one connection per pool slot of every connection info
 * entry, and all of them share one TransportControl. send and sendReceive borrow a connection
 * through getConnection, which scans round-robin from currentIndex and marks the chosen connection
 * busy, and hand it back through returnConnection, which marks it idle and wakes threads waiting
 * on connWaitEvent. sendReceive also registers the event with TransportControl before sending,
 * then waits on the returned TransportEvent until a response is set or the wait time passes. Until
 * start has run, the pool is empty and every send fails with CAN_NOT_GET_CONNECTED_ERROR.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.impl.util.T2Error;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * (客户端入口类) <br>
 * Spreads events over a pool of ClientConnection objects, handing each one out to a single caller
 * at a time.
 */
public class ClientImpl implements IClient {
	
	private AbstractLogAdapter logAdapter = T2Services.getLogAdapter();

	/**
	 * Created anew in start and passed to every connection, so all connections of this client
	 * register and release pending requests in one shared place.
	 */
	private TransportControl transportControl;

	private ClientEnvironment clientEnvironment;

	private Environment environment;

	/**
	 * 等待空闲连接的锁对象
	 */
	private byte[] connWaitEvent = new byte[0];

	/**
	 * Filled by start and emptied by stop; getConnection indexes into it modulo its current size,
	 * and getConnections hands out this same list.
	 */
	private List<ClientConnection> connections = new ArrayList<ClientConnection>();

	/**
	 * 下一次轮询连接的起始位置
	 */
	private int currentIndex = 0;

	/**
	 * 构造函数
	 * 
	 */
	public ClientImpl(ClientEnvironment clientEnvironment, Environment environment) {
		this.clientEnvironment = clientEnvironment;
		this.environment = environment;
	}

	/**
	 * @return 获取  clientEnvironment
	 */
	public ClientEnvironment getClientEnvironment() {
		return clientEnvironment;
	}

	/**
	 * @param clientEnvironment 设置  clientEnvironment 
	 */
	public void setClientEnvironment(ClientEnvironment clientEnvironment) {
		this.clientEnvironment = clientEnvironment;
	}

	/**
	 * 启动Client<br>
	 * <br>
	 */
	public void start() {
		// A fresh TransportControl per start means requests pending from an earlier start are not
		// seen by the connections created below.
		transportControl = new TransportControl();

		Map<Integer, ClientConnectionInfo> connectionInfoMap = clientEnvironment.getConnectionInfoMap();

		Iterator it = connectionInfoMap.entrySet().iterator();

		// identityNo runs across all entries, while the pool number restarts at 0 per entry. For
		// example, pool sizes 2 and 3 give ids 0 to 4 and pool numbers 0,1,0,1,2.
		int identityNo = 0;

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ClientConnectionInfo clientConnectionInfo = (ClientConnectionInfo) entry.getValue();
			int poolSize = clientConnectionInfo.getPoolSize();
			for (int i = 0; i < poolSize; i++) {
				ClientConnection clientConnection = new ClientConnection(identityNo++, i, clientConnectionInfo,
				        clientEnvironment, environment, transportControl);
				connections.add(clientConnection);
				// Each connection is started as soon as it is added, so connections of earlier
				// entries may already be connecting while later ones are still being built.
				clientConnection.start();
			}
		}
	}

	/**
	 * 所有连接是否都已就绪<br>
	 * <br>
	 */
	public boolean clientConnectionBeReady() {
		for (ClientConnection clientConnection : connections) {
			// A single connection whose status is below STATUS_CONNECTED makes the pool not ready,
			// while an empty pool counts as ready because the loop never runs.
			if (clientConnection.getStatus() < ClientConnection.STATUS_CONNECTED) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 停止所有连接<br>
	 * <br>
	 */
	public void stop() {
		for (ClientConnection clientConnection : connections) {
			clientConnection.stop();
		}
		// Clearing the list after stopping each connection leaves getConnection with size 0, so
		// later sends fail with CAN_NOT_GET_CONNECTED_ERROR until start runs again.
		connections.clear();
	}

	/*
	 * @param event
	 * @throws T2SDKException
	 * <br>
	 */
	public void send(IEvent event) throws T2SDKException {
		ClientConnection clientConnection = getConnection();
		if (clientConnection == null) {
			throw new T2SDKException(T2Error.CAN_NOT_GET_CONNECTED_ERROR);
		}
		// The finally block returns the connection whether the send succeeds or throws, so a
		// failed send never leaves its slot marked busy.
		try {
			clientConnection.send(event);
		} catch (EventException e) {
			// The EventException is replaced by a T2_SEND_ERROR, and its cause is not attached.
			throw new T2SDKException(T2Error.T2_SEND_ERROR);
		} finally {
			returnConnection(clientConnection);
		}
	}

	/**
	 * send方法
	 * @see com.wellebex.t2sdk.interfaces.IClient#send(java.util.Map, java.util.Map)
	 * @param tagMap
	 * @param dataMap
	 * @throws T2SDKException
	 */
	public void send(Map<String, Object> tagMap,
			Map<Object, Object> dataMap) throws T2SDKException {
		IEvent event = getEvent(tagMap, dataMap);
		send(event);
	}

	/**
	 * @param event
	 * @return 
	 * @throws T2SDKException 
	 */
	public IEvent sendReceive(IEvent event) throws T2SDKException {
		// The default wait comes from the environment's callback time and is passed on as
		// milliseconds to Object.wait.
		return sendReceive(event, environment.getCallBackTime());
	}

	/**
	 * @param event
	 * @param waitTime
	 * @return 
	 * @throws T2SDKException 
	 */
	public IEvent sendReceive(IEvent event, long waitTime) throws T2SDKException {
		IEvent response = null;
		// 先设事件号，事件有误时不占用连接
		event.setIntegerAttributeValue(EventTagdef.TAG_EVENT_ID, EventUtils.getInstance().generateEventNo());
		ClientConnection clientConnection = getConnection();
		// A null here means the pool is empty or no connection became idle within the acquire
		// wait; the event id is already set but nothing else has happened.
		if (clientConnection == null) {
			throw new T2SDKException(T2Error.CAN_NOT_GET_CONNECTED_ERROR);
		}
		// 放入回应消息仓库
		TransportEvent transportEvent = transportControl.registerTransportEvent(event, clientConnection
		        .getConnectionName());
		if (transportEvent == null) {
			transportControl.releaseEvent(transportEvent);
		}
		// The pending entry was registered under this connection's name before the send, so a
		// reply read by the receiving thread right after the send can already be matched to it.
		try {
			clientConnection.send(event);
		} catch (EventException e) {
			// On a send failure the pending entry is released here, because the wait and its
			// finally block below are never reached.
			transportControl.releaseEvent(transportEvent);
			throw new T2SDKException(T2Error.T2_SEND_ERROR);
		} finally {
			// The connection goes back to the pool right after sending, not after the reply, so
			// other callers can send on it while this thread waits.
			returnConnection(clientConnection);
		}

		try {

			// Reading the response inside the lock before waiting catches a reply that arrived
			// between the send and this point; EventReceive sets the response and calls notifyAll
			// while holding the same lock.
			synchronized (transportEvent) {
				response = transportEvent.getResponse();
				if (response == null) {
					// 同步等待
					try {
						// A single wait of waitTime ms; a wake-up without a response still ends in
						// WAITING_FOR_RESPONSE_FAILURE below, and a waitTime of 0 means
						// Object.wait blocks until notified.
						transportEvent.wait(waitTime);
					} catch (InterruptedException e) {
						// The interrupt flag is restored for the caller; the method then reports
						// whatever response is present, usually none.
						Thread.currentThread().interrupt();
					}
					response = transportEvent.getResponse();
				}
			}
		} finally {
			// Releasing in finally drops the pending entry even after a timeout, so a reply
			// arriving later is no longer handed to this caller.
			transportControl.releaseEvent(transportEvent);
		}

		if (response == null) {
			throw new T2SDKException(T2Error.WAITING_FOR_RESPONSE_FAILURE, EventUtils.getEventName(event));
		}
		return response;
	}

	/**
	 * @param tagMap
	 * @param dataMap
	 * @return 
	 */
	public IEvent sendReceive(Map<String, Object> tagMap,
			Map<Object, Object> dataMap) throws T2SDKException {
		IEvent event = getEvent(tagMap, dataMap);
		return sendReceive(event, environment.getCallBackTime());
	}

	/**
	 * @param tagMap
	 * @param dataMap
	 * @param time
	 * @return 
	 */
	public IEvent sendReceive(Map<String, Object> tagMap,
			Map<Object, Object> dataMap, long time) throws T2SDKException  {
		IEvent event = getEvent(tagMap, dataMap);
		return sendReceive(event, time);
	}

	/**
	 * 轮询获取一个空闲连接并标记为忙，超时返回null<br>
	 * <br>
	 * @return
	 * <br>
	 */
	private synchronized ClientConnection getConnection() {
		// Holding this object's lock for the whole search means only one thread scans and marks
		// connections at a time.
		ClientConnection conn = null;
		boolean bTimeOut = false;
		long start = System.currentTimeMillis(), now = System.currentTimeMillis();
		// The acquire wait is in milliseconds; zero or a negative setting falls back to 5 ms.
		long iTimeout = environment.getAcquireConnWaitTime();
		if (iTimeout <= 0) {
			iTimeout = 5L;
		}

		int index = 0;
		int size = this.connections.size();
		// An empty pool returns null at once instead of waiting for a connection that can never
		// come back.
		if (size == 0) {
			return null;
		}
		while (!bTimeOut && conn == null) {
			size = this.connections.size();
			// The scan starts at currentIndex and wraps around; with size 3 and currentIndex 2 it
			// checks slots 2, 0 and 1.
			for (index = 0; index < size; index++) {
				conn = this.connections.get((currentIndex + index) % size);
				if (conn != null && conn.isIdle()) {
					// The connection is marked busy while this method's lock is still held, so two
					// callers cannot both take the same idle connection.
					conn.markConnectionBusy();
					break;
				}
				conn = null;
			}

			if (conn == null) {
				synchronized (connWaitEvent) {
					try {
						// With every connection busy, the thread waits on connWaitEvent, which
						// returnConnection notifies; the wait also ends after iTimeout ms.
						connWaitEvent.wait(iTimeout);
						now = System.currentTimeMillis();
					} catch (InterruptedException e) {
					}
				}
				// Elapsed time is measured from the first scan, so the total search is bounded by
				// about iTimeout, not iTimeout per round.
				if (now - start >= iTimeout) {
					bTimeOut = true;
				}
			}

		}

		// The next search starts one past the slot just used: size 3, currentIndex 1 and a find at
		// index 1 (slot 2) give currentIndex (1+1+1)%3 = 0.
		currentIndex = (currentIndex + index + 1) % size;

		return conn;

	}

	/**
	 * 根据标签和数据构造事件<br>
	 * <br>
	 * @param tagMap
	 * @param dataMap
	 * @return
	 * <br>
	 */
	private IEvent getEvent(Map<String, Object> tagMap,
			Map<Object, Object> dataMap) throws T2SDKException {
		IEvent event = null;
		// A service id takes precedence over an alias; with neither present the error is logged
		// and INVALID_EVENT thrown.
		String serviceId = (String) tagMap.get(EventTagdef.TAG_JRES_SERVICE_ID);
		int eventTypeInt = 0;
		// TAG_EVENT_TYPE must be a String holding a decimal number; when missing the type is 0,
		// and another value type or non-numeric text throws ClassCastException or
		// NumberFormatException.
		if (tagMap.get(EventTagdef.TAG_EVENT_TYPE) != null) {
			eventTypeInt = Integer.parseInt((String) tagMap
					.get(EventTagdef.TAG_EVENT_TYPE));
		}
		if (serviceId != null) {
			event = ContextUtil.getServiceContext().getEventFactory().getEvent(
					serviceId, eventTypeInt);
		} else {
			String aliasId = (String) tagMap.get(EventTagdef.TAG_JRES_SERVICE_ALIAS);
			if (aliasId != null) {
				event = ContextUtil.getServiceContext().getEventFactory()
						.getEventByAlias(aliasId, eventTypeInt);
			} else {
				logAdapter
						.log(
								1403,
								new String[] {});
				throw new T2SDKException(EventError.INVALID_EVENT, tagMap);
			}
		}
		if (event != null) {
			// Every non-null tag, including the service id and event type entries read above, is
			// copied onto the event with the setter chosen by the value's runtime type; Long and
			// Integer both go through setIntegerAttributeValue.
			Iterator it = tagMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
		    	String key = (String) entry.getKey();
		    	Object value = entry.getValue();
		    	if (value != null) {
					if (value instanceof String) {
						event.setStringAttributeValue(key, (String) value);
					} else if (value instanceof Long) {
						event.setIntegerAttributeValue(key, ((Long) value)
								.longValue());
					} else if (value instanceof Integer) {
						event.setIntegerAttributeValue(key, ((Integer) value)
								.intValue());
					} else if (value instanceof byte[]) {
						event.setByteArrayAttributeValue(key, (byte[]) value);
					} else if (value instanceof String[]) {
						event.setStringArrayAttributeValue(key, (String[]) value);
					} else {
						event.setAttributeValue(key, value);
					}
		    	}
		    }
		 // 添加data
			Map<Object, Object> map = new HashMap<Object, Object>();
			// A null dataMap becomes an empty map, so every event built here carries one dataset.
			if (dataMap != null) {
				map = dataMap;
			}
			IDataset dataset = DatasetService.getDefaultInstance().getDataset(
					map);
			event.putEventData(dataset);
		}
		return event;
	}

	/**
	 * 归还连接并唤醒等待连接的线程<br>
	 * <br>
	 * @param conn
	 * <br>
	 */
	private void returnConnection(ClientConnection conn) {
		// The connection is marked idle before the notify so that a woken thread in getConnection
		// finds it on its rescan.
		conn.markConnectionIdle();

		synchronized (connWaitEvent) {
			connWaitEvent.notifyAll();
		}
	}

	/**
	 * @return the connections
	 */
	public List<ClientConnection> getConnections() {
		// Returns the live list rather than a copy, so callers see what start and stop do to it.
		return connections;
	}

	
	
}
