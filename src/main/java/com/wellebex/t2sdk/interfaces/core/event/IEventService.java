/*
 * Declares an event-processing service that receives events through postEvent, can be linked to a
 * next and a previous service, and has a debug-mode switch; its charset and removal methods are
 * deprecated.
 */
package com.wellebex.t2sdk.interfaces.core.event;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 事件接口
 */
public interface IEventService extends IService {

	/**
	 * 判断是否开启了调试模式,在调试模式下事件服务可以进行相关的日志输入
	 * @return
	 */
	public boolean isDebugMode() ;

	/**
	 * 允许系统为事件服务开启调试模式
	 * @param bDebug
	 */
	public void setDebugMode(boolean bDebug) ;
	/**
	 * 返回字符编码
	 */
	@Deprecated
	public String charset() ;

	/**
	 * 设置字符编码
	 */
	@Deprecated
	public void setCharset(String charset) ;
	
	/**
	 * Delivers an event together with another IEventService; failures surface as EventException,
	 * not as the int codes the register methods return.
	 */
	public void postEvent(IEvent event,IEventService service) throws EventException ;
	
	/**
	 * 注册当前服务的下一个service
	 * 
	 */
	public int registerNextService(IEventService service) ;
	
	/**
	 * 注册当前服务的前一个service,用来逆向关联
	 * @param service
	 */
	public int  registerPreService(IEventService service) ;

	/**
	 * 删除事件目标
	 */
	@Deprecated
	public void removeService(IEventService service) throws EventException ;
	
}
