/*
 * Receiving side of event passing: accepts one incoming IEvent and may throw EventException.
 */
package com.wellebex.t2sdk.interfaces.core.channel;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 
 * 描述: 事件接收接口<br>
 */

public interface IReceiver {
	void onEventReveived(IEvent event) throws EventException;
}
