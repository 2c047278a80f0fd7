/*
 * Passes an error number and optional format arguments to its base class, with no cause.
 */
package com.wellebex.t2sdk.interfaces.share.exception;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

/**
 * 数据集操作中的运行时异常
 */
public class DatasetRuntimeException extends T2SDKBaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public DatasetRuntimeException(String errorNo, Object... info) {
		super(errorNo, null, info);
	}
}
