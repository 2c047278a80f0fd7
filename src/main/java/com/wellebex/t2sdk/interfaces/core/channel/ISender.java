/*
 * Sending side of event passing: hands off one IEvent and may throw EventException.
 */
package com.wellebex.t2sdk.interfaces.core.channel;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 
 * 描述: 事件发送接口<br>
 */

public interface ISender {
	void send(IEvent event) throws EventException ;
}
