/*
 * Holds the state of one client socket link to a service node and handles the sending side:
 * packing events into length-checked frames, optional encryption, and writing with a single
 * delayed retry. The heartbeat time, reconnect count, cipher and worker pool come from the
 * EventReceive created by start(), which stop() shuts down. Status moves between the constants
 * declared here through the mark methods, setStatus and close. When the link drops, close()
 * releases every TransportEvent in the shared TransportControl repository that was sent on this
 * connection, waking its waiting thread with a null response.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.event.CommonEvent;
import com.wellebex.t2sdk.common.share.util.ByteArrayStream;
import com.wellebex.t2sdk.common.share.util.ByteArrayUtil;
import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.pwd.PwdParameter;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 客户端通信连接,仅作通信层面的连接,不负责T2的登录。
 * One socket connection to a server node. Status rises from disconnected through connected and
 * registered to idle or busy. Several checks compare status with >=, so these constants must keep
 * their order.
 */
public class ClientConnection {
	
	/**
	 * Passed to executeThreadPool.stop in cutThread, so stop() waits up to this long for the
	 * receiver's worker threads.
	 */
	private long closeThreadPoolTimeout = 1000; //ms
	
	/**
	 * Read once when the class loads, so this is the log adapter that T2Services held at that
	 * moment.
	 */
	private static AbstractLogAdapter logAdapter = T2Services.getLogAdapter();

	private ClientConnectionInfo clientConnectionInfo;

	private ClientEnvironment clientEnvironment;

	private Environment environment;

	/**
	 * Created by start(); stop(), getLastActiveTime(), getReconnCount() and close() with a
	 * password parameter all dereference it, so start() must have run first.
	 */
	private EventReceive eventReceive;
	
	/**
	 * The constructor also copies this into connectionNo.
	 */
	private int poolNumber; //连接池号

	// //////////////////////////////////////////////////////////////
	// 断线重连间隔修复时间
	public static final int DEFAULT_REPAIR_TIME = 12000;

	// //////////////////////////////////////////////////////////////
	// 类型定义部分
	public static final int TYPE_UNKNOWN = -1;

	public static final int TYPE_CLIENT = 0; // 客户端

	public static final int TYPE_SERVER_NAMED = 1; // 服务端(级连)

	public static final int TYPE_SERVER_NONAME = 2; // 服务端（JRES）

	public static final int NODE_TYPE_NONE = 0; // 客户端

	public static final int NODE_TYPE_JRES = 1; // JRES服务端

	// /////////////////////////////////////////////////////////////
	// 状态定义部分
	public static final int STATUS_CANCLED = -1; // 被取消

	public static final int STATUS_DISCONNECTED = 0; // 断开连接，没有打开

	public static final int STATUS_CONNECTED = 1; // 网络连接上，没有注册

	public static final int STATUS_T2_REGISTED = 2; // 已经注册

	public static final int STATUS_IDLE = 3; // 空闲状态， 等待被使用

	public static final int STATUS_BUSY = 4; // 忙碌状态，使用中

	/**
	 * Being negative, it fails every >= STATUS_CONNECTED or >= STATUS_T2_REGISTED check, so
	 * hasConnected() is false and send() takes its wait-and-retry path.
	 */
	public static final int STATUS_ERROR = -2; // 错误状态，close()时仍关闭socket

	// 连接描述
	protected int type = TYPE_UNKNOWN; // 类型

	protected int remoteNodeType = NODE_TYPE_NONE; // 远程节点类型

	/**
	 * Volatile because it is written and read from different threads.
	 */
	protected volatile int status = STATUS_DISCONNECTED; // 当前状态
	
	/**
	 * packEvent encrypts only when this is true and the client safe level is SafeLevel.PWD;
	 * close() clears it when a password parameter is configured.
	 */
	private volatile boolean hasSafeConnected = false;

	protected String nodeName = null; // 服务节点名称

	protected int nodeNo = -1; // 服务节点号

	protected int connectionNo = -1;// 在服务节点中的连接号

	protected long connectedTime; // 物理连接时间

	protected String address; // 服务IP

	protected int port; // 服务端口

	/**
	 * The constructor overwrites this from the connection info; packEvent falls back to
	 * T2Services.DEFAULT_CHARSET if it is null.
	 */
	protected String remoteCharset = "utf-8"; // 远程字符集编码

	// ////////////////////////////////////////////////////////////////////////////////
	public static int SO_TIMEOUT = 2000;

	private Socket clientSocket = null;

	private String connectionName;

	private int checkConnectionNum = 0; // 发送失败后的重试计数，重试一次仍失败则抛出通信异常

	private int identityNo = 0;

	/**
	 * send() adds to the send counters once per successful write; a retried write is counted only
	 * inside the retry.
	 */
	protected AtomicLong sendPackCount = new AtomicLong(0); // 本客户端发送包总数

	protected AtomicLong recvPackCount = new AtomicLong(0); // 本客户端接收包总数

	protected AtomicLong sendDataSize = new AtomicLong(0); // 本客户端发送数据总量

	protected AtomicLong recvDataSize = new AtomicLong(0); // 本客户端接收数据总量

	/**
	 * getLastActiveTime() does not read this field; it returns the receiver's heartbeat start
	 * time.
	 */
	protected long lastActiveTime = System.currentTimeMillis();// 最近激活时间

	protected long lastDisconnTime = -1; // 最近断开时间

	protected long lastConnectTime = -1; // 最近一次连接时间

	/**
	 * getReconnCount() reads the receiver's count rather than this field.
	 */
	protected int reconnCount = -1; // 重连次数
	
	/**
	 * Holds the event repository that close() scans for events waiting on this connection.
	 */
	protected TransportControl transportControl;

	// //////////////////////////////////////////////////////////////////
	// 构造函数
	public ClientConnection(int identityNo, int poolNumber,
			ClientConnectionInfo clientConnectionInfo,
			ClientEnvironment clientEnvironment, Environment environment, TransportControl transportControl) {
		this.transportControl = transportControl;
		this.poolNumber = poolNumber;
		this.clientConnectionInfo = clientConnectionInfo;
		this.environment = environment;
		this.clientEnvironment = clientEnvironment;

		this.nodeNo = clientConnectionInfo.getNodeNo();

		
		this.identityNo = identityNo;

		// For a parent named node, node number 3 and pool 2 the name is node#3#2; close() compares
		// it with each TransportEvent's connection name.
		this.connectionName = clientEnvironment.getParentName() + "#"
				+ clientConnectionInfo.getNodeNo() + "#" + poolNumber;// 为了区分不同的线程池中的连接
		this.address = clientConnectionInfo.getIp();

		this.port = clientConnectionInfo.getPort();

		this.status = STATUS_DISCONNECTED;

		this.remoteCharset = clientConnectionInfo.getCharset();

		this.nodeName = clientEnvironment.getParentName();

		// Set from the pool number.
		this.connectionNo = poolNumber;
	}

	// /////////////////////////////////////////////////////////////////

	public ClientConnectionInfo getClientConnectionInfo() {
		return clientConnectionInfo;
	}

	public void setClientConnectionInfo(
			ClientConnectionInfo clientConnectionInfo) {
		this.clientConnectionInfo = clientConnectionInfo;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public int getStatus() {
		return status;
	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeNo() {
		return nodeNo;
	}

	public int getConnectionNo() {
		return connectionNo;
	}

	public long getConnectedTime() {
		return connectedTime;
	}

	/**
	 * Returns the receiver's heartbeat start time, not lastActiveTime, so it needs start() to have
	 * run.
	 */
	public long getLastActiveTime() {
		return eventReceive.getHeartBeatBegin();
	}

	public boolean isDisconnected() {
		return (this.status == STATUS_DISCONNECTED);
	}

	public boolean isConnected() {
		return (this.status == STATUS_CONNECTED);
	}

	public boolean hasConnected() {
		return (this.status >= STATUS_CONNECTED);
	}

	public boolean isRegistered() {
		return (this.status == STATUS_T2_REGISTED);
	}

	public boolean hasRegisterd() {
		return (this.status >= STATUS_T2_REGISTED);
	}

	public boolean isIdle() {
		return (this.status == STATUS_IDLE);
	}

	/**
	 * True only in STATUS_IDLE or STATUS_BUSY; a connection that is registered but has never been
	 * marked idle or busy is not yet valid.
	 */
	public boolean isValid() {
		if (this.status > STATUS_T2_REGISTED) {
			return true;
		}
		return false;
	}

	/**
	 * Allowed from registered, idle or busy; a disconnected, cancelled or errored connection is
	 * left unchanged and false is returned.
	 */
	public boolean markConnectionIdle() {
		if (this.status >= STATUS_T2_REGISTED) {
			this.status = STATUS_IDLE;
			return true;
		}
		return false;
	}

	public boolean markConnectionBusy() {
		if (this.status >= STATUS_T2_REGISTED) {
			this.status = STATUS_BUSY;
			return true;
		}
		return false;
	}

	/**
	 * An already errored connection returns false here, because its status is negative.
	 */
	public boolean markConnectionError() {
		if (this.status >= STATUS_T2_REGISTED) {
			this.status = STATUS_ERROR;
			return true;
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////////
	// 主要方法
	// 启动通信连接
	public void start() {
		// Each call creates a new receiver and replaces the one this connection referenced before.
		eventReceive = new EventReceive(clientConnectionInfo, clientEnvironment, environment, this);
		eventReceive.start();
	}

	// 停止通信连接
	public void stop() {
		// close() first marks the connection disconnected and releases waiters; cutThread then
		// stops the receiver and its worker pool.
		close();
		cutThread();
	}

	public void close() {

		// The early return keeps repeated calls from logging again, resetting lastDisconnTime or
		// rescanning the repository.
		if (isDisconnected())
			return;

		// Status is set before the socket closes, so concurrent callers of hasConnected() or
		// send() see the link as down at once.
		status = ClientConnection.STATUS_DISCONNECTED;

		// Read into a local so a concurrent setClientSocket cannot swap the socket between the
		// check and the close.
		Socket socket = clientSocket;

		// Exceptions from closing are ignored, and the connection is treated as closed regardless.
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		PwdParameter pwdParam = clientEnvironment.getPwdParameter();//安全登陆

		// With a password parameter the cipher is dropped and hasSafeConnected cleared, so
		// packEvent sends unencrypted data until setSafeConnected(true) is called again.
		if (pwdParam != null) {
			eventReceive.setBlowfish(null);
			this.hasSafeConnected = false;
		}
		
		this.lastDisconnTime = System.currentTimeMillis();

		logAdapter.log(93, getConnectionName(), connectionNo + "");
		
		// 唤醒并移除该连接上等待应答的事件
		Map<Long, TransportEvent> tcMap = getTransportControl().getEventRepository();
		// Removing through the iterator lets entries be dropped while scanning; each matching
		// event gets a null response and notifyAll under its own lock, so a thread waiting on it
		// wakes and finds no reply.
		Iterator<Map.Entry<Long, TransportEvent>> entries = tcMap.entrySet().iterator();
		while(entries.hasNext()){
			Map.Entry<Long, TransportEvent> entry = entries.next();
			TransportEvent te = entry.getValue();
			if(te.getConnName().equals(connectionName)){
				synchronized(te){
					te.setResponse(null);
					te.notifyAll();
				}
				entries.remove();
			}
		}
		
	}

	/**
	 * Same steps as close(), except that it logs the given reason and leaves lastDisconnTime
	 * unchanged.
	 */
	public void close(String message) {

		if (isDisconnected())
			return;

		status = ClientConnection.STATUS_DISCONNECTED;

		Socket socket = clientSocket;

		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		PwdParameter pwdParam = clientEnvironment.getPwdParameter();

		if (pwdParam != null) {
			eventReceive.setBlowfish(null);
			this.hasSafeConnected = false;
		}

		logAdapter.log("通信连接已经断开" + "[" + getConnectionName() + "] 原因[" + message + "]");
		
		// 唤醒并移除该连接上等待应答的事件
		Map<Long, TransportEvent> tcMap = getTransportControl().getEventRepository();
		Iterator<Map.Entry<Long, TransportEvent>> entries = tcMap.entrySet().iterator();
		while(entries.hasNext()){
			Map.Entry<Long, TransportEvent> entry = entries.next();
			TransportEvent te = entry.getValue();
			if(te.getConnName().equals(connectionName)){
				synchronized(te){
					te.setResponse(null);
					te.notifyAll();
				}
				entries.remove();
			}
		}
		
		
	}

	/**
	 * Sends one framed event; at most one retry is made after a DEFAULT_REPAIR_TIME (12000 ms)
	 * pause, tracked through checkConnectionNum.
	 */
	public void send(IEvent event) throws EventException {

		Socket socket = clientSocket;

		// When not connected, the first pass sees checkConnectionNum 0, bumps it to 1, sleeps and
		// calls itself; if the link is still down, the nested call sleeps again, finds 1, resets
		// it and throws, and the outer catch turns that into a new T2_SEND_ERROR. The caller thus
		// blocks about 24 s before failing.
		if (!hasConnected() || socket == null) {
			// 等待一下，下次再检查，还不成功，就返回发送通信异常
			try {
				Thread.sleep(DEFAULT_REPAIR_TIME);
			} catch (InterruptedException e) {
			}
			if (checkConnectionNum++ != 0) {
				checkConnectionNum = 0;
				logAdapter.log("connection closed !");
				throw new EventException(
						EventError.T2_SEND_ERROR,
						getConnectionName());
			}

			try {
				send(event);
			} catch (EventException e) {
				checkConnectionNum = 0;
				logAdapter.log("connection closed !");
				throw new EventException(
						EventError.T2_SEND_ERROR,
						getConnectionName());
			}

		} else {

			if (event.isTimestampOn()) {
				event.addTimestamp(System.nanoTime(), "packing event");
			}

			byte[] sendBytes = packEvent(event);
			// Writes to one socket are serialised on the socket object so frames from concurrent
			// senders do not interleave; the lock is reentrant, so the retry below can take it
			// again.
			synchronized (socket) {
				try {
					OutputStream output = socket.getOutputStream();
					output.write(sendBytes);
					output.flush();
				} catch (IOException e) {
					// 写入失败时等待后重试一次
					try {
						Thread.sleep(DEFAULT_REPAIR_TIME);
					} catch (InterruptedException e1) {
					}
					// A write failure follows the same one-retry rule; if the retry also fails,
					// the outer catch closes this connection before throwing, unlike the
					// not-connected path.
					if (checkConnectionNum++ != 0) {
						checkConnectionNum = 0;
						throw new EventException(e,
								EventError.T2_SEND_ERROR,
								getConnectionName());
					}

					try {
						send(event);
						sendBytes = null; // 重试的send已计入统计
					} catch (EventException e1) {
						checkConnectionNum = 0;
						close();
						throw new EventException(
								EventError.T2_SEND_ERROR,
								getConnectionName());
					}
				}
			} // end-synchonized
			// Skipping the counters after a successful retry keeps one frame from being counted
			// twice.
			if (sendBytes != null) {
				this.sendPackCount.incrementAndGet();
				this.sendDataSize.addAndGet(sendBytes.length);
			}
		}
		
		// Reset on success so the next failure starts a fresh retry cycle.
		checkConnectionNum = 0;

	}
	
	public String getConnectionName(){
		return connectionName;
	}

	/**
	 * Frame layout: a 4-byte header derived from the payload length, then the payload, which is
	 * the event's packed attributes, encrypted when secure mode is on.
	 */
	protected byte[] packEvent(IEvent event) throws EventException {

		try {
			CommonEvent commonEvent = (CommonEvent) event;
			ByteArrayStream tmpbuf = new ByteArrayStream(200);

			String charset = this.remoteCharset;
			if (charset == null)
				charset = T2Services.DEFAULT_CHARSET;
			// With compression enabled, the event is tagged with TAG_COMPRESS_ID 1 before packing,
			// so the flag travels inside the attributes.
			if(environment.isEnmCompress())
				commonEvent.setIntegerAttributeValue(EventTagdef.TAG_COMPRESS_ID, 1L);
			byte[] data = commonEvent.packAllAttributes(charset);
			// 如果需要加密
			if (clientEnvironment.getClientSafeLevel()==SafeLevel.PWD&&this.hasSafeConnected) {
				try {
					data = eventReceive.getBlowfish().encode(data);
				} catch (Exception e) {
					throw new EventException(e,
							EventError.T2_SEND_ERROR,
							getConnectionName());
				}
			}

			// 计算加检验值
			byte[] check = ByteArrayUtil.intToByteArray_C(data.length);

			// The header is the length as four bytes with the first byte replaced by the XOR of
			// the other three; e.g. bytes 00 00 01 2C become 2D 00 01 2C, because 00^01^2C is 2D.
			check[0] = (byte) (check[1] ^ check[2] ^ check[3]);

			// 第一部分数据
			tmpbuf.write(check);
			// 数据包部分
			tmpbuf.write(data);

			return tmpbuf.toByteArray();
		} catch (Exception e) {
			// Any failure, including an event that is not a CommonEvent, surfaces as code "103"
			// with the event name.
			throw new EventException(e,
					EventError.T2_PACK_ERROR,
					EventUtils.getEventName(event));
		}
	}

	/**
	 * Sets the status again so it holds even when close() returned early, then stops the receiver
	 * and waits up to closeThreadPoolTimeout for its pool.
	 */
	private void cutThread() {
		status = STATUS_DISCONNECTED;
		eventReceive.forceToStop();
		eventReceive.executeThreadPool.stop(closeThreadPoolTimeout);//wait closeThreadPoolTimeout ms to stop all working thread
	}

	public Socket getClientSocket() {
		return clientSocket;
	}

	/**
	 * send() and close() read this field, and send() treats a null socket as not connected.
	 */
	public void setClientSocket(Socket clientSocket) {
		this.clientSocket = clientSocket;
	}

	/**
	 * Writes any value without the ordering check the mark methods apply.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemoteCharset() {
		return remoteCharset;
	}

	public void setRemoteCharset(String remoteCharset) {
		this.remoteCharset = remoteCharset;
	}

	public int getPoolNumber() {
		return poolNumber;
	}

	public void setPoolNumber(int poolNumber) {
		this.poolNumber = poolNumber;
	}

	public EventReceive getEventReceive() {
		return eventReceive;
	}

	public void setEventReceive(EventReceive eventReceive) {
		this.eventReceive = eventReceive;
	}

	public int getCheckConnectionNum() {
		return checkConnectionNum;
	}

	public AtomicLong getSendPackCount() {
		return sendPackCount;
	}

	public void setSendPackCount(AtomicLong sendPackCount) {
		this.sendPackCount = sendPackCount;
	}

	public AtomicLong getRecvPackCount() {
		return recvPackCount;
	}

	public void setRecvPackCount(AtomicLong recvPackCount) {
		this.recvPackCount = recvPackCount;
	}

	public AtomicLong getSendDataSize() {
		return sendDataSize;
	}

	public void setSendDataSize(AtomicLong sendDataSize) {
		this.sendDataSize = sendDataSize;
	}

	public AtomicLong getRecvDataSize() {
		return recvDataSize;
	}

	public void setRecvDataSize(AtomicLong recvDataSize) {
		this.recvDataSize = recvDataSize;
	}

	public long getLastDisconnTime() {
		return lastDisconnTime;
	}

	public void setLastDisconnTime(long lastDisconnTime) {
		this.lastDisconnTime = lastDisconnTime;
	}

	public long getLastConnectTime() {
		return lastConnectTime;
	}

	public void setLastConnectTime(long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}

	public int getReconnCount() {
		return eventReceive.getReconnCount();
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public void recvPackCountIncrement() {
		this.recvPackCount.incrementAndGet();

	}

	/**
	 * Uses intValue, so a null length throws NullPointerException.
	 */
	public void recvDataSizeAddAndGet(Integer length) {
		this.recvDataSize.addAndGet(length.intValue());

	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public int getIdentityNo() {
		return identityNo;
	}

	public boolean isSafeConnected() {
		return hasSafeConnected;
	}

	public void setSafeConnected(boolean hasSafeConnected) {
		this.hasSafeConnected = hasSafeConnected;
	}

	public TransportControl getTransportControl() {
		return transportControl;
	}

	public ClientEnvironment getClientEnvironment() {
		return clientEnvironment;
	}
	
	/**
	 * Returns the socket's local address and the MAC of the interface bound to it as "IP MAC"; any
	 * failure, including a null socket or an interface with no hardware address, yields null.
	 */
	public String getSocketIPMAC(){
		String result = null;
		try{
			InetAddress address = clientSocket.getLocalAddress();
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
			byte[] mac = ni.getHardwareAddress();
			// sIP、sMAC拼接为"IP MAC"
			String sIP = address.getHostAddress();
			String sMAC = "";
			Formatter formatter = new Formatter();
			for (int i = 0; i < mac.length; i++) {
				// The Formatter appends on every call and toString returns all output so far, so
				// after the loop sMAC holds every byte as an uppercase hex pair, e.g. six bytes
				// give twelve characters.
				sMAC = formatter.format(Locale.getDefault(), "%02X%s", mac[i], "").toString();
			}
			result = sIP + ' ' + sMAC; 
		}catch (Exception e){
			e.getMessage();
		}
		return result;
		
	}

}
