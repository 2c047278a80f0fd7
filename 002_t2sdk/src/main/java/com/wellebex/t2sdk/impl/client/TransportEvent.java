package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * （通信包）事件实体。保存事件编号、事件名、应答和等待线程名。
 */
public class TransportEvent {

	private long eventId = -1; // 根据此编码进行对应应答的查找，取自11号域。

	private IEvent response = null;

	private String waitingThreadName; // 等待应答的线程名

	private String eventName = null;

	public TransportEvent(IEvent event, String threadName) {
		// Attribute "11" is read as an integer and widened to long. Responses are matched to this
		// event by this value.
		eventId = event.getIntegerAttributeValue("11");
		eventName = EventUtils.getEventName(event);
		this.waitingThreadName = threadName;
	}

	public long getEventId() {
		return eventId;
	}

	/**
	 * 取得当前事件的名字。
	 * 
	 * @return 事件名。
	 */
	public String getEventName() {
		return eventName;
	}

	public IEvent getResponse() {
		return response;
	}

	/**
	 * response stays null until this is called.
	 */
	public void setResponse(IEvent response) {
		this.response = response;
	}

	public String getWaitingThreadName() {
		return waitingThreadName;
	}

}
