/*
 * Binds one request event and its service ID to the shared service context. Factory, client and
 * service lookups and registrations pass straight through to that service context, so every event
 * context reaches the same registry. The return code, error fields and attributes are read from
 * and written to the event itself, while the current step is kept only in this object.
 */
package com.wellebex.t2sdk.common.core.context.impl;

import com.wellebex.t2sdk.interfaces.core.channel.IServiceClient;
import com.wellebex.t2sdk.interfaces.core.context.IEventContext;
import com.wellebex.t2sdk.interfaces.core.context.IServiceContext;
import com.wellebex.t2sdk.interfaces.core.event.IDatasetsFactory;
import com.wellebex.t2sdk.interfaces.core.event.IEventFactory;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * <pre>
 * 事件上下文接口实现
 * </pre>
 */
public class CommonEventContext implements IEventContext {
	private IEvent event = null;

	private IServiceContext serviceContext = null;

	private String serviceId = null;
	
	private String currentStep;

	public CommonEventContext(String serviceId, IEvent event,
			IServiceContext serviceContext) {
		this.serviceId = serviceId;
		this.event = event;
		this.serviceContext = serviceContext;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getServiceId()
	 */
	public String getServiceId() {
		return this.serviceId;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getEventFactory()
	 */
	public IEventFactory getEventFactory() {
		return serviceContext.getEventFactory();
	}


	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getDatasetsFactory()
	 */
	public IDatasetsFactory getDatasetsFactory() {
		return serviceContext.getDatasetsFactory();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getServiceClient()
	 */
	public IServiceClient getServiceClient() {
		return serviceContext.getServiceClient();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#registerService(java.lang.Object,
	 *      java.lang.String, java.lang.String, java.lang.Class)
	 */
	public int registerService(Object service, String serviceKey, String serviceName, Class<?> clz) {
		// Registration lands in the shared registry, so a service registered from one event
		// context is visible to lookups from every other context using the same service context.
		return serviceContext.registerService(service, serviceKey, serviceName,clz);
	}

	

	/**
	 * @param returnCode
	 *            The returnCode to set.
	 */
	public void setReturnCode(int returnCode) {
		// Writes through to the event, so anything else holding the same event sees the code, and
		// setError later keeps it if it is nonzero.
		event.setReturnCode(returnCode);
	}

	/**
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getService(java.lang.String,
	 *      java.lang.String)
	 */
	public Object getService(String serviceKey, String serviceName) {
		return serviceContext.getService(serviceKey,serviceName);
	}
	

	/**
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.t2sdk.interfaces.core.context.IEventContext#getService(java.lang.String,
	 *      java.lang.String,java.lang.Class<?>)
	 */
	public Object getService(String pluginName, String serviceName,
			Class<?> clz) {
		return serviceContext.getService(pluginName, serviceName, clz);
		
	}

	/**
	 * @return Returns the errorInfo.
	 */
	public String getErrorInfo() {
		return event.getErrorInfo();
	}

	/**
	 * @return Returns the errorNO.
	 */
	public String getErrorNo() {
		return event.getErrorNo();
	}

	/**
	 * @return Returns the returnCode.
	 */
	public int getReturnCode() {
		return event.getReturnCode();
	}

	/**
	 * 为当前事件设置错误信息
	 */
	public void setError(String errorNo, String errorInfo) {
		// A zero return code becomes -1, so recording an error always leaves a nonzero code; an
		// earlier code is kept, e.g. 5 stays 5 while 0 becomes -1.
		if (event.getReturnCode() == 0) {
			event.setReturnCode(-1);
		}

		event.setErrorCode(errorNo, errorInfo);
	}

	/**
	 * @return Returns the event.
	 */
	public IEvent getEvent() {
		return event;
	}

	/**
	 * 获取属性值
	 * 
	 * @param tagName
	 *            属性名称
	 * @return 属性对象
	 */
	public Object getEventAttribute(String tagName) {
		return event.getAttributeValue(tagName);
	}

	@Override
	public void setCurrentStep(String currentStep) {
		// Locks on the event object, so this shares a monitor with any other code that
		// synchronizes on the same event.
		synchronized(this.event){
			this.currentStep = currentStep;
		}
	}

	@Override
	public String getCurrentStep() {
		return currentStep;
	}

}
