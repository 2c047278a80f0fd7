/*
 * Passes an error number, an optional cause and format arguments to T2SDKBaseException; only the
 * second constructor chains a cause.
 */
package com.wellebex.t2sdk.interfaces.share.exception;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseException;

/**
 * 事件处理中的受检异常，错误信息由错误号格式化得到
 */
public class EventException extends T2SDKBaseException {

	private static final long serialVersionUID = 1L;

	public EventException(String errorNo, Object... info) {
		super(errorNo, null, info);
	}

	public EventException(Throwable cause, String errorNo, Object... info) {
		super(errorNo, cause, info);
	}
}
