package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.Map;

/**
 * 
 * 描述: 通信管理接口-API<br>
 */
public interface IClient {
	/**
	 * 
	 * 方法说明: 异步的发送数据<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	void send(IEvent event) throws T2SDKException;

	/**
	 * 
	 * 方法说明: 同步的发送数据，直到服务端返回值后才退出<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	IEvent sendReceive(IEvent event) throws T2SDKException;

	/**
	 * 
	 * 方法说明: 同步的发送数据，直到服务端返回值，或者是设定的超时时间内服务端无返回，才退出<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	IEvent sendReceive(IEvent event, long millis) throws T2SDKException;

	/**
	 * 
	 * 方法说明: 异步的发送数据<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	public void send(Map<String, Object> conditions, Map<Object, Object> result)
			throws T2SDKException;

	/**
	 * 
	 * 方法说明: 同步的发送数据，直到服务端返回值后才退出<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	IEvent sendReceive(Map<String, Object> conditions, Map<Object, Object> result)
			throws T2SDKException;

	/**
	 * 
	 * 方法说明: 同步的发送数据，直到服务端返回值，或者是设定的超时时间内服务端无返回，才退出<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	IEvent sendReceive(Map<String, Object> conditions, Map<Object, Object> result, long millis)
			throws T2SDKException;

	/**
	 * 
	 * 方法说明: 启动<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	public void start();

	/**
	 * 
	 * 方法说明: 停止<br>
	 * 输入参数:<br>
	 * 返回类型:<br>
	 */
	public void stop();

}
