package com.wellebex.t2sdk.interfaces.exception;

/**
 * 框架中所有非运行时异常的基类。此类将本不标准的构造连接参数都经由
 * <code>ErrorFormatter</code>类对错误编号和附加信息进行格式化转换。
 * <p>
 * 注：<code>T2SDKBaseException</code>继承于<code>IT2SDKBaseErrorMessage</code>接口，以便使用统一的接口进行处理
 */
public class T2SDKBaseException extends Exception implements IT2SDKBaseErrorMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 框架中带有没有参数的构造方法
	 */
	public T2SDKBaseException() {
	}

	/**
	 * 使用附加信息对象构造一个<code>T2SDKBaseException</code>
	 * <p>
	 * 注意：使用此构造器系统将采用0号错误作为错误编号
	 * 
	 * @param message 错误附加信息
	 */
	public T2SDKBaseException(String message) {
		// Only this constructor stores the text as given. The others pass it through
		// ErrorFormatter as arguments to the pattern for errorNo.
		super(message) ;
		this.errorNo = "0" ;
		this.message = message ;
	}

	/**
	 * 使用错误原因及附加信息对象构造T2SDKBaseException，当发生了延迟级别的异常重新抛出后需要转为本类的
	 * 一些情形下可以调用本方法转换
	 * <p>
	 * 注意：使用此构造器系统将采用0号错误作为错误编号。
	 * 
	 * @param cause 本异常对象的触发原因
	 * @param message 错误附加信息
	 */
	public T2SDKBaseException(Throwable cause, String message) {
		// Throwable keeps the cause's text as its own message, but getMessage is overridden, so
		// callers see the formatted message instead.
		super(cause) ;
		this.errorNo = "0" ;
		this.message = ErrorFormatter.format(errorNo, message) ;
	}

	/**
	 * 使用错误编号及附加信息对象构造T2SDKBaseException
	 * 
	 * @param errorNo 错误编号
	 * @param errorMessage 错误附加信息
	 */
	public T2SDKBaseException(String errorNo, String errorMessage) {
		super(errorMessage) ;
		this.errorNo = errorNo ;
		this.message = ErrorFormatter.format(errorNo, errorMessage) ;
	}

	/**
	 * 使用错误编号、错误附加信息对象和触发异常原因对象构造T2SDKBaseException
	 * 
	 * @param errorNo 错误编号
	 * @param errorMessage 错误附加信息
	 * @param cause 触发错误原因
	 */
	public T2SDKBaseException(String errorNo, String errorMessage, Throwable cause) {
		super(cause);
		this.errorNo = errorNo;
		this.message = ErrorFormatter.format(errorNo, errorMessage);
	}

	/**
	 * 使用错误编号、异常根源和附加信息对象数组构造T2SDKBaseException
	 * 
	 * @param errorNo 错误编号
	 * @param cause 触发错误原因
	 * @param objs 附加信息对象数组
	 */
	public T2SDKBaseException(String errorNo, Throwable cause, Object... objs) {
		// The varargs fill {0}, {1} and so on of the pattern in order. With no pattern, only
		// objs[0] is kept.
		super(cause) ;
		this.errorNo = errorNo ;
		this.message = ErrorFormatter.format(errorNo, objs) ;
	}

	/**
	 * 错误代码
	 */
	protected String errorNo;

	public String getErrorNo() {
		return this.errorNo ;
	}

	/**
	 * 错误的描述信息
	 */
	protected String message;

	@Override
	public String getMessage() {
		// For example, errorNo "73" and message "x" give "[73] x". After the no-argument
		// constructor both fields are null, giving "[null] null".
		return "[" + errorNo + "] " + message;
	}

	/**
	 * Returns the bracketed getMessage form, unlike T2SDKBaseRuntimeException, which returns the
	 * bare message.
	 */
	public String getErrorMessage() {
		return getMessage();
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo ;
	}

	/**
	 * Replaces only the text; getMessage still prefixes the current errorNo.
	 */
	public void setErrorMessage(String message) {
		this.message = message ;
	}
}
