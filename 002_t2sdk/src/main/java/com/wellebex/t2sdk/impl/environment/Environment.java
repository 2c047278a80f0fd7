package com.wellebex.t2sdk.impl.environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录系统的各环境参数
 * 
 * 
 */
public class Environment {

	public Environment(){
	}
	
	/**
	 * 本地服务名
	 */
	private String localServerName="";	
	
	/**
	 * 默认的重连间隔时间，3秒
	 */
	public static final int DEFAULT_RECONN_INTERVAL_TIME = 3;

	public static final int DEFAULT_ACQUIRE_CONN_TIME = 100;
	public static final int DEFAULT_HEART_BEAT_TIME = 5;
	public static final int DEFAULT_REGISTER_TIME= 5;
	public static final int DEFAULT_MAX_CONNECTION = 1000;
	/**
	 * 默认的回调超时时间
	 */
	public static final int DEFAULT_CALLBACK_TIME = 1000;
	
	/**
	 * 最大的回调超时时间
	 */
	public static final int MAX_CALLBACK_TIME = 3600000;
	
	/**
	 * 最小的回调超时时间
	 */
	public static final int MIN_CALLBACK_TIME = 1;
	
	public static final String DEFAULT_SSL_PROTOCOL="SSLv3";
	
	/**默认发送线程数**/
	public static final int DEFAULT_SEND_POOLSIZE = 2;
	/**默认发送队列长度**/
	public static final int DEFAULT_SEND_ERQUEUE_LENGTH = 30;
	
	/**
	 * 调试模式控制标志
	 */
	private boolean isDebugMode = false;

	/**
	 * 心跳时间
	 */
	private int heartBeatTime = DEFAULT_HEART_BEAT_TIME;//默认为5秒
	
	/**
	 * 注册时间
	 */
	private int registerTime = DEFAULT_REGISTER_TIME;
	
	/**
	 * 重连间隔
	 */
	private int reconnInterval  = DEFAULT_RECONN_INTERVAL_TIME;
	
	/**
	 * 获取连接的等待时间
	 */
	private long acquireConnWaitTime= DEFAULT_ACQUIRE_CONN_TIME;
	
	/**
	 * 服务器接收数据缓冲区大小
	 */
	private int server_SO_RCVBUF = 8192;
	
	/**
	 * 客户端接收数据缓冲区大小
	 */
	private int client_SO_RCVBUF = 65535;

	/**
	 * 客户端发送数据缓冲区大小
	 */
	private int client_SO_SNDBUF = 65535;
	

	/**
	 * 客户端超时时间
	 */
	private int socketSOTimeout = 1000;
	
	/**
	 * 回调超时时间（异步调用时使用）
	 */
	private int callBackTime = DEFAULT_CALLBACK_TIME;
	/**
	 * 发送端发送线程数
	 */
	private int sendPoolSize = DEFAULT_SEND_POOLSIZE;
	/**
	 * 发送队列长度
	 */
	private int senderQueueLength = DEFAULT_SEND_ERQUEUE_LENGTH;

	/**
	 * 下行异步回调方法集合
	 */
	private Map<Long,String> callBackMethods = new HashMap<Long,String>();
	public int getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(int registerTime) {
		if(registerTime<2){
			registerTime = 2;
		}else if(registerTime>60){
			registerTime = 60;
		}
		this.registerTime = registerTime;
	}

	public long getAcquireConnWaitTime() {
		return acquireConnWaitTime;
	}

	public void setAcquireConnWaitTime(long acquireConnWaitTime) {
		if(acquireConnWaitTime<5){
			acquireConnWaitTime = 5;
		}else if(acquireConnWaitTime>5000){
			acquireConnWaitTime = 5000;
		}
		this.acquireConnWaitTime = acquireConnWaitTime;
	}

	public int getHeartBeatTime() {
		return this.heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		if(heartBeatTime<2){
			heartBeatTime = 2;
		}else if(heartBeatTime>120){
			heartBeatTime = 120;
		}
		this.heartBeatTime = heartBeatTime;
	}
	public int getReconnInterval() {
		return reconnInterval;
	}

	public void setReconnInterval(int reconnInterval) {
		if(reconnInterval<1){
			reconnInterval = 1;
		}else if(reconnInterval>3600){
			reconnInterval = 3600;
		}
		this.reconnInterval = reconnInterval;
	}	

	/**
	 * 返回调试模式标志
	 * 
	 * @return
	 */
	public boolean isDebugMode() {
		return isDebugMode;
	}

	/**
	 * 设置调试模式标志
	 */
	public void setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
	}
	
	/**
	 * 获得服务端SO_RCVBUF值
	 * @return
	 */
	public int getServer_SO_RCVBUF() {
		return server_SO_RCVBUF;
	}

	/**
	 * 设置服务端SO_RCVBUF值
	 */
	public void setServer_SO_RCVBUF(int server_SO_RCVBUF) {
		this.server_SO_RCVBUF = server_SO_RCVBUF;
	}
	
	/**
	 * 获得客户端SO_RCVBUF值
	 * @return
	 */
	public int getClient_SO_RCVBUF() {
		return client_SO_RCVBUF;
	}

	/**
	 * 设置客户端SO_RCVBUF值
	 */
	public void setClient_SO_RCVBUF(int client_SO_RCVBUF) {
		this.client_SO_RCVBUF = client_SO_RCVBUF;
	}

	/**
	 * 获得客户端SO_SNDBUF值
	 * @return
	 */
	public int getClient_SO_SNDBUF() {
		return client_SO_SNDBUF;
	}

	/**
	 * 设置客户端SO_SNDBUF值
	 */
	public void setClient_SO_SNDBUF(int client_SO_SNDBUF) {
		this.client_SO_SNDBUF = client_SO_SNDBUF;
	}

	/**
	 * 获得客户端的Socket超时时间
	 * @return
	 */
	public int getSocketSOTimeout() {
		return socketSOTimeout;
	}

	/**
	 * 设置客户端的Socket超时时间
	 */
	public void setSocketSOTimeout(int socketSOTimeout) {
		this.socketSOTimeout = socketSOTimeout;
	}

	/**
	 * 获得本地服务名
	 * @return
	 */
	public String getLocalServerName() {
		return localServerName;
	}
	
	/**
	 * 设置本地服务名
	 * @param localServerName
	 */
	public void setLocalServerName(String localServerName) {
		this.localServerName = localServerName;
	}

	/**
	 * 获得回调超时时间
	 * @return
	 */
	public int getCallBackTime() {
		return callBackTime;
	}

	/**
	 * 设置回调超时时间
	 * @param callBackTime
	 */
	public void setCallBackTime(int callBackTime) {
		this.callBackTime = callBackTime;
	}

	/**
	 * 获得回调方法集合
	 * @return
	 */
	public Map<Long, String> getCallBackMethods() {
		return callBackMethods;
	}

	/**
	 * 设置回调方法集合
	 * @param callBackMethods
	 */
	public void setCallBackMethods(Map<Long, String> callBackMethods) {
		this.callBackMethods = callBackMethods;
	}

	/**获取发送队列长度**/
	public int getSenderQueueLength() {
		return senderQueueLength;
	}
	/**设置发送队列长度**/
	public void setSenderQueueLength(int senderQueueLength) {
		this.senderQueueLength = senderQueueLength;
	}
	/**获取发送线程池数量**/
	public int getSendPoolSize() {
		return sendPoolSize;
	}
	/**设置发送线程池数量**/
	public void setSendPoolSize(int sendPoolSize) {
		this.sendPoolSize = sendPoolSize;
	}
}
