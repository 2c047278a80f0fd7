/*
 * Declares the context through which code reaches shared parts of the container: the event and
 * dataset factories, a service client, and any other object looked up by a key plus a service
 * type. The string constants supply those keys, and registerService adds an object under a key, a
 * service type and a class, returning 0 on success or -1 otherwise.
 */
package com.wellebex.t2sdk.interfaces.core.context;

import com.wellebex.t2sdk.interfaces.core.channel.IServiceClient;
import com.wellebex.t2sdk.interfaces.core.event.IDatasetsFactory;
import com.wellebex.t2sdk.interfaces.core.event.IEventFactory;

/**
 * <p>
 * 描述：<br>
 * 上下文操作接口类<br>
 * <br>
 * <p>
 * 
 */
public interface IServiceContext {

	// 与容器相关的关键字
	public static final String COMMON_SERVICE = "service" ;

	/**
	 * Unprefixed keywords such as this one run down to CHANNEL_SERVICE; from SERVICE_LOG_FACTORY
	 * on, every key carries the jres. prefix.
	 */
	public static final String PLUGIN_SERVICE = "plugin" ;

	public static final String EVENT_SERVICE = "eventService" ;

	public static final String BIZ_SERVICE = "bizService" ;

	public static final String CHANNEL_SERVICE = "channelService" ;

	public static final String SERVICE_LOG_FACTORY = "jres.logFactory" ;

	public static final String SERVICE_EVENT_FACTORY = "jres.eventFactory" ;

	public static final String SERVICE_DATASETS_FACTORY = "jres.datasetsFactory" ;

	public static final String SERVICE_EVENT_CLIENT = "jres.serviceClient" ;

	public static final String SERVICE_EVENT_CHAINS = "jres.eventChains" ;

	public static final String SERVICE_REMOTE_NODE_SERVICE = "jres.remoteNodeService" ;

	public static final String SERVICE_SERVER_INFO = "jres.serverInfo" ;

	public static final String PLUGIN_FRAMEWORK = "jres.framework" ;

	/**
	 * 保存各类服务的引用以跨模块使用
	 */
	public static final String EVENT_SERVICE_CEPCORE = "jres.cepcore" ;

	public static final String BIZ_SERVICE_MPROXY = "jres.mproxy" ;
	/**
	 * 得到资源工厂
	 * 
	 * @return
	 */
	public IEventFactory getEventFactory() ;

	/**
	 * 得到数据集工厂
	 * 
	 * @return
	 */
	public IDatasetsFactory getDatasetsFactory() ;

	/**
	 * 获取有关服务的接点客户端对象
	 * 
	 * @return
	 */
	public IServiceClient getServiceClient() ;

	/**
	 * 获取由keyword指定的引用
	 * 
	 * @param key
	 * @return
	 */
	public Object getService(String key, String serviceType) ;

	/**
	 * Same lookup with an extra Class argument, matching the class that registerService takes.
	 */
	public Object getService(String key, String serviceType, Class<?> clazz) ;

	/**
	 * 注册服务上下文对象到容器中，清理服务上下文对象时使用
	 * 
	 * @param o
	 * @param key
	 * @return 0 成功 -1 没有serviceType这个类型的服务 -1 失败
	 */
	public int registerService(Object o, String key, String serviceType, Class<?> clazz) ;

}
