/*
 * Keeps a two-level registry of services, first by key and then by name, in concurrent maps. The
 * constructor seeds it with its event and datasets factories under the "service" key. Lookups
 * check the registry first, and a miss under the "plugin" key falls back to the framework handle
 * held by ContextUtil. The typed lookup then drops any result that is not of the requested class.
 */
package com.wellebex.t2sdk.common.core.context.impl;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.core.event.DatasetsFactory;
import com.wellebex.t2sdk.common.core.event.EventFactory;
import com.wellebex.t2sdk.interfaces.core.channel.IServiceClient;
import com.wellebex.t2sdk.interfaces.core.context.IServiceContext;
import com.wellebex.t2sdk.interfaces.core.event.IDatasetsFactory;
import com.wellebex.t2sdk.interfaces.core.event.IEventFactory;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CommonServiceContext implements IServiceContext {
	private final IEventFactory eventFactory;
	
	private final IDatasetsFactory datasetsFactory;
	
    private final ConcurrentMap<String,ConcurrentMap<String,Object>> services = new ConcurrentHashMap<String,ConcurrentMap<String,Object>>();
    
    public CommonServiceContext(){
    	eventFactory = new EventFactory();  	
    	datasetsFactory = new DatasetsFactory();
    	registerService(eventFactory,"service", "jres.eventFactory",null);
    	registerService(datasetsFactory,"service", "jres.datasetsFactory",null);
    }
	

	public IEventFactory getEventFactory() {
		return eventFactory;
	}

	
	public IDatasetsFactory getDatasetsFactory() {
		return datasetsFactory;
	}
	

	public IServiceClient getServiceClient() {
		// Nothing in this class registers "jres.serviceClient", so this returns null until a
		// caller registers an IServiceClient under that key and name.
		return (IServiceClient)getService("service", "jres.serviceClient", IServiceClient.class);
	}
	
	/**
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IServiceContext#getService(java.lang.String,
	 *      java.lang.String)
	 */
	public Object getService(String serviceKey, String serviceName) {
		Map<String,Object> map = services.get(serviceKey);
		
		if (map != null) {
			Object service = map.get(serviceName);
			
			if (service != null) {
				return service;
			}
		}
		if("plugin".equals(serviceKey) || serviceKey == null){
			IPluginService framework = ContextUtil.getFramework();
			if(framework != null){
				IPluginService plugin = framework.queryService(serviceName);
				return plugin;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IServiceContext#getService(java.lang.String,
	 *      java.lang.String,java.lang.Class)
	 */
	public Object getService(String pluginName, String serviceName, Class<?> clz) {
	      Object result = getService(pluginName, serviceName);

	      // A found object of the wrong type yields null rather than a ClassCastException at the
	      // caller.
	      if ((result != null) && (clz.isInstance(result))) {
	          return result;
	      }

	      return null;
	}

	/**
	 * 注册系统服务
	 * 
	 * @param service
	 *            服务实例
	 * @param serviceKey
	 *            服务的类型
	 * @param serviceName
	 *            服务的名称
	 */
	public int registerService(Object service, String serviceKey, String serviceName,Class<?> clz) {
		ConcurrentMap<String,Object> map = services.get(serviceKey);
		
		if (map == null) {
			// 并发注册同一类型时沿用先放入的map
			map = new ConcurrentHashMap<String, Object>();
			// putIfAbsent keeps one inner map per key when two threads register the same key at
			// once; the losing thread adopts the winner's map, so neither registration is lost.
			ConcurrentMap<String,Object> earlier = services.putIfAbsent(serviceKey, map);
			if (earlier != null) {
				map = earlier;
			}
		}

		// A later registration under the same key and name replaces the earlier one, and
		// ConcurrentHashMap rejects a null service or name with NullPointerException.
		map.put(serviceName, service);
		return 0;
	}
	
}
