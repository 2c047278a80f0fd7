/*
 * Plugin service contract for exchanging events. send returns nothing, while sendReceive returns a
 * reply event and throws TimeoutException. It uses either an explicit timeout or the default set
 * through setDefaultTimeout.
 */
package com.wellebex.t2sdk.interfaces.core.channel;

import com.wellebex.t2sdk.interfaces.core.exception.TimeoutException;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 
 * 描述: 服务客户端接口<br>
 */

public interface IServiceClient extends IPluginService {
	IEvent sendReceive(IEvent event, long timeout)
			throws TimeoutException;

	IEvent sendReceive(IEvent event) throws TimeoutException;

	void send(IEvent event) throws EventException;

	void setDefaultTimeout(long defaultTimeout);
	
	public long getDefaultTimeout();
}
