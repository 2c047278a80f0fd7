package com.wellebex.t2sdk.impl.util;

import com.wellebex.t2sdk.common.core.pool.Task;
import com.wellebex.t2sdk.impl.client.ClientSocket;
import com.wellebex.t2sdk.interfaces.ICallBackMethod;
import com.wellebex.t2sdk.interfaces.T2SDKRuntimeException;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * Pool task that creates the callback from a class name each time it runs and passes it the event
 * and the socket.
 */
public class CallBackSampleTask extends Task {

	private String methodName;
	private IEvent event;
	private ICallBackMethod callBackMethod;
	private ClientSocket clientSocket;

	public CallBackSampleTask(final String methodName, final IEvent event, final ClientSocket clientSocket) {
		this.methodName = methodName;
		this.event = event;
		this.clientSocket = clientSocket;
	}

	public void run() {
		try {
			// The named class must have an accessible no-argument constructor and must implement
			// ICallBackMethod.
			this.callBackMethod = (ICallBackMethod) Class.forName(methodName).newInstance();
		} catch (InstantiationException e) {
			// All three reflection failures become the same runtime error code, 803, with no cause
			// attached.
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		} catch (IllegalAccessException e) {
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		} catch (ClassNotFoundException e) {
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		}
		callBackMethod.execute(event, clientSocket);
	}
}
