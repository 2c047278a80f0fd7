package com.wellebex.t2sdk.interfaces;

/**
 * Listener for connection state; its only callback is for a successful connection to the server.
 */
public interface IStateListen {
	/**
	 * 在连接服务器成功后收到的消息
	 * 
	 * @param info
	 */
	public void onConnected(String info);
}
