/*
 * Looks services up by name, and each result is another IPluginService.
 */
package com.wellebex.t2sdk.interfaces.pluginFramework;

/**
 * 插件服务，按名字查找服务
 */
public interface IPluginService {

	public IPluginService queryService(String serviceName);
}
