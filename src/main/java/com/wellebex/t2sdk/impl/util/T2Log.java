/*
 * Integer log codes for SDK messages, numbered upward from the base 1400, from 1401 to 1404.
 */
package com.wellebex.t2sdk.impl.util;

/**
 * t2sdk的日志中需要使用的日志编码.
 * 
 */
public class T2Log {

	/**
	 * Base value, and each specific code below is 1400 plus a small offset.
	 */
	public static final int TYPE_BASE_LOG = 1400;
	
	/** 连接错误 **/
    public static final int CAN_NOT_GET_CONNECTED_LOG = 1401;

    /** 等待应答返回失败 **/
    public static final int WAITING_FOR_RESPONSE_FAILURE_LOG = 1402;
    
    /** 没有服务ID **/
    public static final int NO_SERVICE_ID_LOG = 1403;
    
    /** 错误的链接名字 **/
    public static final int WRONG_CLIENT_NAME = 1404;
}
