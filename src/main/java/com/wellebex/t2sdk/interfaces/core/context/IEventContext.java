package com.wellebex.t2sdk.interfaces.core.context;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * <p>
 * 描述：<br>
 * 上下文操作接口类<br>
 * <br>
 * <p>
 * 
 */
public interface IEventContext extends IServiceContext {

	/**
	 * 获取当前eServiceId或eEventId
	 * 
	 * @return
	 */
	public String getServiceId() ;

	/**
	 * 获取当前mResponseTable的错误号
	 * 
	 * @return
	 */
	public int getReturnCode() ;

	/**
	 * 设置当前mResponseTable的错误号
	 * 
	 * @param returnCode
	 */
	public void setReturnCode(int returnCode) ;

	/**
	 * 设置当前mResponseTable的错误信息
	 * 
	 * @param errorNo
	 * @param errorInfo
	 */
	public void setError(String errorNo, String errorInfo) ;

	/**
	 * 获取当前mResponseTable的错误号
	 * 
	 * @return
	 */
	public String getErrorNo() ;

	/**
	 * 获取当前mResponseTable的错误信息
	 * 
	 * @return
	 */
	public String getErrorInfo() ;

	/**
	 * 获取当前事件的userdata
	 * 
	 * @param name
	 * @return
	 */
	public Object getEventAttribute(String name) ;

	/**
	 * 获取事件本身
	 * 
	 * @return
	 */
	public IEvent getEvent() ;

	/**
	 * 设置当前事件进行的步骤
	 * @param sCurStep
	 */
	public void setCurrentStep(String sCurStep) ;

	/**
	 * 获取当前事件进行的步骤
	 * @return
	 */
	public String getCurrentStep() ;
}
