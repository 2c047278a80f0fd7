/*
 * Checked SDK exception that records the name of the thread that built it and appends that name to
 * the inherited message. For example, the message "timeout" in thread "main" becomes "timeout -
 * [main]".
 */
package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseException;

/**
 *
 * 描述: SDK异常，错误信息中附带线程名<br>
 */

public class T2SDKException extends T2SDKBaseException {

    private static final long serialVersionUID = 45L;

    /**
     * Field initializers run after super() returns, so this is already set when the constructor
     * bodies read it.
     */
    private String threadName = Thread.currentThread().getName();

    public T2SDKException(String errorNo, Object... errorInfo) {
        super(errorNo, null, errorInfo);

        // 将threadName追加到错误信息中
        StringBuffer sb = new StringBuffer();
        sb.append(message);
        sb.append(" - [");
        sb.append(threadName);
        sb.append("]");
        message = sb.toString();
    }

    public T2SDKException(Throwable e, String errorNo, Object... errorInfo) {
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
