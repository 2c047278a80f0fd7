/*
 * Like DatasetRuntimeException, it passes an error number and format arguments to the base class,
 * with no cause.
 */
package com.wellebex.t2sdk.interfaces.share.exception;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

/**
 * 事件处理中的运行时异常
 */
public class EventRuntimeException extends T2SDKBaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public EventRuntimeException(String errorNo, Object... info) {
		super(errorNo, null, info);
	}
}
