/*
 * Holds process-wide statics that link the layers: one service context, built when the class loads
 * and shared by every event context made here, and a plugin framework handle that stays null until
 * setFramework is called. The shared service context reads that handle through getFramework when a
 * lookup under the "plugin" key misses its own registry.
 */
package com.wellebex.t2sdk.common.core.context;

import com.wellebex.t2sdk.common.core.context.impl.CommonEventContext;
import com.wellebex.t2sdk.common.core.context.impl.CommonServiceContext;
import com.wellebex.t2sdk.interfaces.core.context.IEventContext;
import com.wellebex.t2sdk.interfaces.core.context.IServiceContext;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * Context的工具类, 方便层之间引用Context
 * 
 */
public class ContextUtil {
	private static IPluginService framework = null;

	private static final IServiceContext serviceContext = new CommonServiceContext();

	/**
	 * 构建一个服务上下文的辅助函数
	 * 
	 * @param serviceId
	 *            服务ID
	 * @param event
	 *            请求事件
	 * @return 新建的事件上下文
	 */
	public static IEventContext createEventContext(String serviceId,
			IEvent event) {
		return new CommonEventContext(serviceId, event, serviceContext);
	}

	/**
	 * 获取系统服务上下文
	 * @return
	 */
	public static IServiceContext getServiceContext() {
		return serviceContext;
	}

	/**
	 * @return 返回框架接口的句柄
	 */
	public static IPluginService getFramework() {
		return framework;
	}

	/**
	 * @param framework
	 *            要设置的 framework。
	 */
	public static void setFramework(IPluginService framework) {
		ContextUtil.framework = framework;
	}
}
