/*
 * Keeps a message body, turning null into an empty array, and hands that same array to the
 * response.
 */
package com.wellebex.t2sdk.impl.reliable;

/**
 * 可靠消息体（标签58），应答时原样带回以确认收到
 */
public class ReliableBody {

	private byte[] body;

	public ReliableBody(byte[] body) {
		this.body = body == null ? new byte[0] : body;
	}

	/**
	 * @return 应答所带的可靠消息体
	 */
	public byte[] change2Response() {
		return body;
	}
}
