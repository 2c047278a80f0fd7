/*
 * Keeps a concurrent map, keyed by event id, of TransportEvent records for requests waiting for a
 * response. registerTransportEvent stores each one with the calling thread's name and the
 * connection name. releaseEvent removes it again, so each registration needs a matching release,
 * or the entry stays and getWaitingCount keeps counting it.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * (用于记录响应的事件，返回时根据这些事件唤醒相应阻塞的线程) <br>
 * <p>
 */
public class TransportControl {

	/**
	 * 按事件序列号保存等待回应的事件
	 */
	private ConcurrentMap<Long, TransportEvent> eventRepository = new ConcurrentHashMap<Long, TransportEvent>();

	/**
	 * 默认构造函数
	 * 
	 */
	public TransportControl() {
	}

	/**
	 * 登记等待回应的事件<br>
	 * <br>
	 * @param event
	 * @param connName
	 * @return
	 * <br>
	 */
	protected TransportEvent registerTransportEvent(IEvent event, String connName) {
		if (event == null) {
			throw new NullPointerException("request 不能为空！");
		}

		long eventId = event.getIntegerAttributeValue(EventTagdef.TAG_EVENT_ID);

		TransportEvent te = new TransportEvent(event, Thread.currentThread().getName(), connName);
		// Registering a second event with the same id replaces the earlier entry.
		eventRepository.put(eventId, te);
		return te;
	}

	/**
	 * 移除登记的事件<br>
	 * <br>
	 * @param te
	 * <br>
	 */
	protected void releaseEvent(TransportEvent te) {
		eventRepository.remove(te.getEventId());
	}

	public long getWaitingCount()
	{
		return this.eventRepository.size();
	}

	public Map<Long, TransportEvent> getEventRepository() {
		return this.eventRepository;
	}
	
}
