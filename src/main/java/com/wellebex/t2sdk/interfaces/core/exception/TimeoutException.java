/*
 * Event exception for a synchronous send that timed out; every constructor sets the error code to
 * EventError.SYNC_SEND_TIMEOUT and passes the event name.
 */
package com.wellebex.t2sdk.interfaces.core.exception;

import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

/**
 * 事件处理超时异常
 */
public class TimeoutException extends EventException{
	
	private static final long serialVersionUID = 9131359828051337070L;
	
	public TimeoutException(String eventName) {
		super(EventError.SYNC_SEND_TIMEOUT, eventName);
	}

	/**
	 * Also keeps the underlying cause.
	 */
	public TimeoutException(String eventName, Throwable cause) {
		super(cause, EventError.SYNC_SEND_TIMEOUT, eventName);
	}
}
