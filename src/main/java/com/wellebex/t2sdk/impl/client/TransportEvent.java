package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * (超时通信事件控制) <br>
 * （通信包）事件实体。保存事件编号、事件名、应答和等待线程名。
 * <p>
 */
public class TransportEvent {

	/**
	 * 事件序列号，根据此编码进行对应应答的查找，取自11号域。
	 */
	private long eventId = -1;

	/**
	 * 回应事件
	 */
	private IEvent response = null;

	/**
	 * 等待事件回应的线程
	 */
	private String waitingThreadName;

	/**
	 * 事件名
	 */
	private String eventName = null;

	/**
	 * 客户端连接名
	 */
	private String connName = null;

	/**
	 * 构造函数
	 * 
	 */
	public TransportEvent(IEvent event, String threadName, String connectionName) {
		eventId = event.getIntegerAttributeValue(EventTagdef.TAG_EVENT_ID);
		this.eventName = EventUtils.getEventName(event);
		waitingThreadName = threadName;
		this.connName = connectionName;
	}

	/**
	 * @return 获取 eventId
	 */
	public long getEventId() {
		return eventId;
	}

	/**
	 * @return 获取 eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * @return 获取 response
	 */
	public IEvent getResponse() {
		return response;
	}

	/**
	 * @param event
	 *            设置 response
	 */
	public void setResponse(IEvent event) {
		this.response = event;
	}

	/**
	 * @return 获取 waitingThreadName
	 */
	public String getWaitingThreadName() {
		return waitingThreadName;
	}

	/**
	 * @return 获取 connName
	 */
	public String getConnName() {
		return connName;
	}

	/**
	 * @param connectionName 设置 connName 
	 */
	public void setConnName(String connectionName) {
		this.connName = connectionName;
	}
}
