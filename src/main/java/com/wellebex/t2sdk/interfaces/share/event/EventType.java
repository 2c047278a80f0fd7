/*
 * Type numbers outside 0 to 3, such as 0x40000003, are neither requests nor answers.
 */
package com.wellebex.t2sdk.interfaces.share.event;

/**
 * 事件类型：0、2为请求，1、3为应答
 */
public class EventType {

	public static boolean isRequest(int eventType) {
		return eventType == 0 || eventType == 2;
	}

	public static boolean isAnswer(int eventType) {
		return eventType == 1 || eventType == 3;
	}
}
