/*
 * Unchecked SDK exception that records the name of the thread that built it and appends that name
 * to the inherited message. For example, the message "bad config" in thread "main" becomes "bad
 * config - [main]".
 */
package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

/**
 *
 * 描述: 运行时不受检异常<br>
 */

public class T2SDKRuntimeException extends T2SDKBaseRuntimeException {

    private static final long serialVersionUID = 45L;

    /**
     * Field initializers run after super() returns, so the constructors below can already append
     * this name.
     */
    private String threadName = Thread.currentThread().getName();

    public T2SDKRuntimeException(String errorNo, Object... errorInfo) {
        super(errorNo, null, errorInfo);

        // 将threadName追加到错误信息中
        StringBuffer sb = new StringBuffer();
        sb.append(message);
        sb.append(" - [");
        sb.append(threadName);
        sb.append("]");
        message = sb.toString();
    }

    public T2SDKRuntimeException(Throwable e, String errorNo, Object... errorInfo) {
        super(errorNo, e, errorInfo);

        // 将threadName追加到错误信息中
        StringBuffer sb = new StringBuffer();
        sb.append(message);
        sb.append(" - [");
        sb.append(threadName);
        sb.append("]");
        message = sb.toString();
    }

    @Override
    public String getErrorNo() {
        return errorNo;
    }

    /**
     * Delegates to the base class getMessage rather than returning the message field rewritten
     * here.
     */
    public String getErrorInfo() {
        return super.getMessage();
    }

    public String getThreadName() {
        return threadName;
    }

}
