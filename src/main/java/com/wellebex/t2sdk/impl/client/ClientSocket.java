/*
 * Wraps a ClientConnection so callback code, which EventReceive hands one instance per dispatched
 * event, can send events and read the connection's environments without handling EventException.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

public class ClientSocket {
	private ClientConnection clientConnection; 
	
	/**
	 * The constructor is package-private, so only classes in this package create instances.
	 */
	ClientSocket(ClientConnection clientConnection) {
		this.clientConnection = clientConnection;
	}
	
	/**
	 * Send failures are printed, not thrown.
	 * @return false when the event could not be sent
	 */
	public boolean send(IEvent event) {
		try {
			clientConnection.send(event);
		} catch (EventException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public Environment getEnvironment() {
		return clientConnection.getEnvironment();
	}
	
	public ClientEnvironment getClientEnvironment() {
		return clientConnection.getClientEnvironment();
	}
}
