/*
 * Callback that prints the event's return code, error number and error info plus the socket to
 * standard output. It then hands the same event to the socket's send.
 */
package com.wellebex.t2sdk.impl.test;

import com.wellebex.t2sdk.impl.client.ClientSocket;
import com.wellebex.t2sdk.interfaces.ICallBackMethod;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * ICallBackMethod方法实现类.
 * 
 */
public class CommonMethod implements ICallBackMethod {
	/**
	 * run CommonMethod.
	 * @see com.wellebex.t2sdk.interfaces.ICallBackMethod#execute(com.wellebex.t2sdk.interfaces.share.event.IEvent,
	 *      com.wellebex.t2sdk.impl.client.ClientSocket)
	 */
	public void execute(final IEvent event, final ClientSocket clientSocket) {
		
		System.out.println("run CommonMethod");
		System.out.println("returnCode: " + event.getReturnCode());
		System.out.println("errorNo: " + event.getErrorNo());
		System.out.println("errorInfo: " + event.getErrorInfo());
		System.out.println("clientSocket：" + clientSocket);
		
		// The event goes out unchanged through the socket passed in with it, after the fields
		// above are printed.
		clientSocket.send(event);
	}
}
