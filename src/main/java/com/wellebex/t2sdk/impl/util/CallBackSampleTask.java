package com.wellebex.t2sdk.impl.util;

import com.wellebex.t2sdk.common.core.pool.Task;
import com.wellebex.t2sdk.impl.client.ClientSocket;
import com.wellebex.t2sdk.interfaces.ICallBackMethod;
import com.wellebex.t2sdk.interfaces.T2SDKRuntimeException;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.Map;

/**
 * Pool task that creates the callback from a class name, or reuses the one kept for that name,
 * and passes it the event and the socket.
 */
public class CallBackSampleTask extends Task {

	private String methodName;
	private IEvent event;
	private ICallBackMethod callBackMethod;
	private ClientSocket clientSocket;
	private Map<String, ICallBackMethod> instances;

	public CallBackSampleTask(final String methodName, final IEvent event, final ClientSocket clientSocket) {
		this.methodName = methodName;
		this.event = event;
		this.clientSocket = clientSocket;
	}

	/**
	 * The callback is taken from instances, kept there by class name and shared by the pool
	 * threads; it is created and kept there the first time.
	 */
	public CallBackSampleTask(final String methodName, final IEvent event, final ClientSocket clientSocket,
			final Map<String, ICallBackMethod> instances) {
		this(methodName, event, clientSocket);
		this.instances = instances;
	}

	public void run() {
		if (instances == null) {
			this.callBackMethod = newCallBackMethod();
		} else {
			synchronized (instances) {
				this.callBackMethod = instances.get(methodName);
				if (this.callBackMethod == null) {
					this.callBackMethod = newCallBackMethod();
					instances.put(methodName, this.callBackMethod);
				}
			}
		}
		callBackMethod.execute(event, clientSocket);
	}

	private ICallBackMethod newCallBackMethod() {
		try {
			// The named class must have an accessible no-argument constructor and must implement
			// ICallBackMethod.
			return (ICallBackMethod) Class.forName(methodName).newInstance();
		} catch (InstantiationException e) {
			// All three reflection failures become the same runtime error code, 803, with no cause
			// attached.
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		} catch (IllegalAccessException e) {
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		} catch (ClassNotFoundException e) {
			throw new T2SDKRuntimeException(T2Error.CONSTRUCT_OBJECT_ERROR, null);
		}
	}
}
