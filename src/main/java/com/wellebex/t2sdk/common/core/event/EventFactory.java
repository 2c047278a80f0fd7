package com.wellebex.t2sdk.common.core.event;

import com.wellebex.t2sdk.common.share.event.CommonEvent;
import com.wellebex.t2sdk.interfaces.core.event.IEventFactory;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * Stateless. Each call gives a new CommonEvent; the two getters differ only in whether prepare
 * or prepareByAlias sets it up.
 */
public class EventFactory implements IEventFactory {
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.event.IEventFactory#getEvent(java.lang.String,
	 *      int)
	 */
	public IEvent getEvent(String eventService, int requestId) {
		CommonEvent event = new CommonEvent();
		event.prepare(eventService, requestId);

		return event;
	}

	/**
	 * 根据别名构建一个相应的事件对象
	 * 
	 * @param eventService
	 *            ：事件别名
	 * @param requestId
	 *            ：事件类型
	 * 
	 * @return 新建的事件对象
	 */
	public IEvent getEventByAlias(String eventService, int requestId) {
		CommonEvent event = new CommonEvent();
		event.prepareByAlias(eventService, requestId);

		return event;
	}

	/**
	 * 返回工厂类的名称
	 * 
	 * @return ：返回名称
	 */
	public String getServiceName() {
		// Matches the name under which CommonServiceContext registers this factory, so both
		// lookups agree.
		return "jres.eventFactory";
	}

	/**
	 * 查找服务的函数
	 * 
	 * @param serviceName
	 *            ：服务名称
	 * @return 始终返回 null
	 */
	public IPluginService queryService(String serviceName) {
		return null;
	}
}
