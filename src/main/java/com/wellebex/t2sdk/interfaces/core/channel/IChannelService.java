package com.wellebex.t2sdk.interfaces.core.channel;

import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 
 * 描述: 发送消息的接口-SPI<br>
 */

public interface IChannelService extends IPluginService {
	
	/**
	 * 
	 * 方法说明: 网络传输层发送消息接口<br>
	 * 输入参数: <br>
	 * 返回类型: void<br>
	 */
	void transportEvent(IEvent event) throws EventException;
	
	/**
	 * 
	 * 方法说明: 设置事件收发的监听，接收到消息时触发一个事件<br>
	 * 输入参数: <br>
	 * 返回类型: void<br>
	 */
	void setEventListener(IEventListener eventListener);
	
}
