/*
 * Callback run for each received IEvent; an implementation may signal failure with EventException.
 */
package com.wellebex.t2sdk.interfaces.core.channel;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 
 * 描述: 事件接收监听<br>
 */

public interface IEventListener {
	public void onEventReceived(IEvent event) throws EventException;
}
