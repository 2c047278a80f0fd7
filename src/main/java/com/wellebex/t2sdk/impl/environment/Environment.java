package com.wellebex.t2sdk.impl.environment;

import com.wellebex.t2sdk.impl.mdb.MDBSupport;
import com.wellebex.t2sdk.interfaces.ICallBackMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录系统的各环境参数
 * 
 * 
 */
public class Environment {
	/**
	 * 本地服务名
	 */
	private String localServerName = "";

	/**
	 * 重连时间间隔(s)
	 */
	public static final int DEFAULT_RECONN_INTERVAL_TIME = 3;

	/**
	 * 等待获取连接时间(ms)
	 */
	public static final int DEFAULT_ACQUIRE_CONN_TIME = 100;

	/**
	 * 默认心跳时间(s)
	 */
	public static final int DEFAULT_HEART_BEAT_TIME = 5;

	/**
	 * 发送注册包等待时间(s)
	 */
	public static final int DEFAULT_REGISTER_TIME = 5;

	/**
	 * 默认最大连接数
	 */
	public static final int DEFAULT_MAX_CONNECTION = 1000;

	/**
	 * 默认回调等待时间(ms)
	 */
	public static final int DEFAULT_CALLBACK_TIME = 1000;

	/**
	 * 最大回调时间(ms)
	 */
	public static final int MAX_CALLBACK_TIME = 60 * 60 * 1000;

	/**
	 * 最小回调时间(ms)
	 */
	public static final int MIN_CALLBACK_TIME = 1;

	/**
	 * 默认SSL协议
	 */
	public static final String DEFAULT_SSL_PROTOCOL = "TLS";

	/**
	 * 默认发送线程数
	 */
	public static final int DEFAULT_SEND_POOLSIZE = 2;

	/**
	 * 默认发送事件队列长度
	 */
	public static final int DEFAULT_SEND_ERQUEUE_LENGTH = 30;

	/**
	 * 中断回调终止方法
	 */
	public static final String STOP_MODE_INTERRUPT = "interrupt";

	/**
	 * stop回调终止方法
	 */
	public static final String STOP_MODE_DEFAULT = "stop";

	/**
	 * 默认等待次数
	 */
	public static final int DEFAULT_CONNECTION_WAIT_TIMES = 1;

	/**
	 * 是否调试模式
	 */
	private boolean isDebugMode = false;

	/**
	 * 默认心跳时间（秒），默认5S
	 */
	private int heartBeatTime = DEFAULT_HEART_BEAT_TIME;

	/**
	 * 注册超时时间
	 */
	private int registerTime = DEFAULT_REGISTER_TIME;

	/**
	 * 重连时间间隔（秒） 默认3s
	 */
	private int reconnInterval = DEFAULT_RECONN_INTERVAL_TIME;

	/**
	 * 等待获取连接时间(ms)
	 */
	private long acquireConnWaitTime = DEFAULT_ACQUIRE_CONN_TIME;

	/**
	 * 是否需要压缩
	 */
	private boolean enmCompress = false;

	/**
	 * 事件内容超过多少字节(0-) 才压缩
	 */
	private int compressionThreshold = 0;

	/**
	 * 服务连接socket的接收缓冲区，默认8K
	 */
	private int server_SO_RCVBUF = 8 * 1024;

	/**
	 * 客户端连接socket的接收缓冲区，默认65535字节
	 */
	private int client_SO_RCVBUF = 64 * 1024 - 1;
	/**
	 * 客户端socket的发送缓冲区，默认65535字节
	 */
	private int client_SO_SNDBUF = 64 * 1024 - 1;

	/**
	 * 客户端接收超时时间，默认1s
	 */
	private int socketSOTimeout = 1000;
	/**
	 * 回调等待时间 ,默认1S
	 */
	private int callBackTime = DEFAULT_CALLBACK_TIME;

	/**
	 * 发送端数量
	 */
	private int sendPoolSize = DEFAULT_SEND_POOLSIZE;

	/**
	 * 事件队列长度
	 */
	private int senderQueueLength = DEFAULT_SEND_ERQUEUE_LENGTH;

	/**
	 * 回调方法
	 */
	private Map<Long, String> callBackMethods = new HashMap<Long, String>();

	/**
	 * 回调方法
	 */
	private Map<String, ICallBackMethod> callBackMethodInstance = new HashMap<String, ICallBackMethod>();

	/**
	 * 停止回调方式
	 */
	private String stopMode = STOP_MODE_DEFAULT;

	/**
	 * MDBSupport class
	 */
	private MDBSupport mdbSupport;

	public MDBSupport getMDBSupport() {
		return mdbSupport;
	}

	public void setMDBSupport(MDBSupport support) {
		mdbSupport = support;
	}

	public Map<String, ICallBackMethod> getCallBackMethodInstance() {
		return callBackMethodInstance;
	}

	public void setCallBackMethodInstance(
			Map<String, ICallBackMethod> callBackMethodInstance) {
		this.callBackMethodInstance = callBackMethodInstance;
	}

	/**
	 * @return 获取 registerTime
	 */
	public int getRegisterTime() {
		return registerTime;
	}

	/**
	 * @param registerTime
	 *            设置 registerTime
	 */
	public void setRegisterTime(int registerTime) {
		// 2S，60S
		if (registerTime < 2) {
			registerTime = 2;
		} else if (registerTime > 60) {
			registerTime = 60;
		}
		this.registerTime = registerTime;
	}

	/**
	 * @return 获取 acquireConnWaitTime
	 */
	public long getAcquireConnWaitTime() {
		return acquireConnWaitTime;
	}

	/**
	 * @param acquireConnWaitTime
	 *            设置 acquireConnWaitTime
	 */
	public void setAcquireConnWaitTime(long acquireConnWaitTime) {
		if (acquireConnWaitTime < 5) {
			acquireConnWaitTime = 5;
		} else if (acquireConnWaitTime > 5000) {
			acquireConnWaitTime = 5000;
		}
		this.acquireConnWaitTime = acquireConnWaitTime;
	}

	/**
	 * @return 获取 heartBeatTime
	 */
	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	/**
	 * @param heartBeatTime
	 *            设置 heartBeatTime
	 */
	public void setHeartBeatTime(int heartBeatTime) {
		// 2S，120S
		if (heartBeatTime < 2) {
			heartBeatTime = 2;
		} else if (heartBeatTime > 120) {
			heartBeatTime = 120;
		}
		this.heartBeatTime = heartBeatTime;
	}

	/**
	 * @return 获取 reconnInterval
	 */
	public int getReconnInterval() {
		return reconnInterval;
	}

	/**
	 * @param reconnInterval
	 *            设置 reconnInterval
	 */
	public void setReconnInterval(int reconnInterval) {
		// 1S，1小时
		if (reconnInterval < 1) {
			reconnInterval = 1;
		} else if (reconnInterval > 3600) {
			reconnInterval = 3600;
		}
		this.reconnInterval = reconnInterval;
	}

	/**
	 * @return 获取 isDebugMode
	 */
	public boolean isDebugMode() {
		return isDebugMode;
	}

	/**
	 * @param isDebugMode
	 *            设置 isDebugMode
	 */
	public void setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
	}

	/**
	 * @return the server_SO_RCVBUF
	 */
	public int getServer_SO_RCVBUF() {
		return server_SO_RCVBUF;
	}

	/**
	 * @param server_SO_RCVBUF 设置  server_SO_RCVBUF 
	 */
	public void setServer_SO_RCVBUF(int server_SO_RCVBUF) {
		this.server_SO_RCVBUF = server_SO_RCVBUF;
	}

	/**
	 * @return the client_SO_RCVBUF
	 */
	public int getClient_SO_RCVBUF() {
		return client_SO_RCVBUF;
	}

	/**
	 * @param client_SO_RCVBUF 设置  client_SO_RCVBUF 
	 */
	public void setClient_SO_RCVBUF(int client_SO_RCVBUF) {
		this.client_SO_RCVBUF = client_SO_RCVBUF;
	}

	/**
	 * @return the client_SO_SNDBUF
	 */
	public int getClient_SO_SNDBUF() {
		return client_SO_SNDBUF;
	}

	/**
	 * @param client_SO_SNDBUF 设置  client_SO_SNDBUF 
	 */
	public void setClient_SO_SNDBUF(int client_SO_SNDBUF) {
		this.client_SO_SNDBUF = client_SO_SNDBUF;
	}

	/**
	 * @return the socketSOTimeout
	 */
	public int getSocketSOTimeout() {
		return socketSOTimeout;
	}

	/**
	 * @param socketSOTimeout 设置  socketSOTimeout 
	 */
	public void setSocketSOTimeout(int socketSOTimeout) {
		this.socketSOTimeout = socketSOTimeout;
	}

	/**
	 * @return 获取 localServerName
	 */
	public String getLocalServerName() {
		return localServerName;
	}

	/**
	 * @param localServerName
	 *            设置 localServerName
	 */
	public void setLocalServerName(String localServerName) {
		this.localServerName = localServerName;
	}

	/**
	 * @return 获取 callBackTime
	 */
	public int getCallBackTime() {
		return callBackTime;
	}

	/**
	 * @param callBackTime
	 *            设置 callBackTime
	 */
	public void setCallBackTime(int callBackTime) {
		this.callBackTime = callBackTime;
	}

	/**
	 * @return 获取 callBackMethods
	 */
	public Map<Long, String> getCallBackMethods() {
		return callBackMethods;
	}

	/**
	 * @param callBackMethods
	 *            设置 callBackMethods
	 */
	public void setCallBackMethods(Map<Long, String> callBackMethods) {
		this.callBackMethods = callBackMethods;
	}

	/**
	 * @return 获取 senderQueueLength
	 */
	public int getSenderQueueLength() {
		return senderQueueLength;
	}

	/**
	 * @param senderQueueLength
	 *            设置 senderQueueLength
	 */
	public void setSenderQueueLength(int senderQueueLength) {
		this.senderQueueLength = senderQueueLength;
	}

	/**
	 * @return 获取 sendPoolSize
	 */
	public int getSendPoolSize() {
		return sendPoolSize;
	}

	/**
	 * @param sendPoolSize
	 *            设置 sendPoolSize
	 */
	public void setSendPoolSize(int sendPoolSize) {
		this.sendPoolSize = sendPoolSize;
	}

	/**
	 * @return 获取 stopMode
	 */
	public String getStopMode() {
		return stopMode;
	}

	/**
	 * @param stopMode
	 *            设置 stopMode
	 */
	public void setStopMode(String stopMode) {
		if (stopMode != null
				&& stopMode.toLowerCase().equals(STOP_MODE_INTERRUPT)) {
			this.stopMode = STOP_MODE_INTERRUPT;
		}
	}

	/**
	 * @return 获取 enmCompress
	 */
	public boolean isEnmCompress() {
		return enmCompress;
	}

	/**
	 * @param enmCompress
	 *            设置 enmCompress
	 */
	public void setEnmCompress(boolean enmCompress) {
		this.enmCompress = enmCompress;
	}

	/**
	 * @return 获取 compressionThreshold
	 */
	public int getCompressionThreshold() {
		return compressionThreshold;
	}

	/**
	 * @param compressionThreshold
	 *            设置 compressionThreshold
	 */
	public void setCompressionThreshold(int compressionThreshold) {
		if (compressionThreshold < 0) {
			this.compressionThreshold = 0;
		} else {
			this.compressionThreshold = compressionThreshold;
		}
	}
}
