/*
 * Plain mutable holder for the settings of one client connection, filled through setters and read
 * back through matching getters, with no validation and no default apart from the message-center
 * flag starting false.
 */
package com.wellebex.t2sdk.impl.environment;

public class ClientConnectionInfo {
	/**
	 * ip
	 */
	private String ip;

	/**
	 * port
	 */
	private int port;

	/**
	 * 节点名
	 */
	private String nodeName;

	/**
	 * 节点号
	 */
	private int nodeNo;

	/**
	 * 字符集
	 */
	private String charset;

	/**
	 * 池大小
	 */
	private int poolSize;

	/**
	 * 是否消息中心
	 */
	private boolean isMsgCenter = false;

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeNo() {
		return nodeNo;
	}

	public String getCharset() {
		return charset;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		// No range check is made, so any int, including zero or a negative value, is stored as
		// given.
		this.port = port;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeNo(int nodeNo) {
		this.nodeNo = nodeNo;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * @return 获取 isMsgCenter
	 */
	public boolean isMsgCenter() {
		return isMsgCenter;
	}

	/**
	 * @param isMsgCenter 设置 isMsgCenter 
	 */
	public void setMsgCenter(boolean isMsgCenter) {
		// The setter drops the "is" prefix of the field, which follows the JavaBeans naming style
		// for a boolean property read through isMsgCenter.
		this.isMsgCenter = isMsgCenter;
	}

}
