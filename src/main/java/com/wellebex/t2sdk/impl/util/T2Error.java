package com.wellebex.t2sdk.impl.util;

/**
 * t2sdk错误码定义.
 *
 */
public class T2Error {

	/** 连接错误 **/
    public static final String CAN_NOT_GET_CONNECTED_ERROR = "801";

    /** 等待应答返回失败 **/
    public static final String WAITING_FOR_RESPONSE_FAILURE = "802";
    
    /** 构造对象失败 **/
    public static final String CONSTRUCT_OBJECT_ERROR = "803";

    /** 无法定位配置文件 **/
    public static final String CAN_NOT_FIND_CONFIGURATION_FILE = "804";

    /** send时发生错误 **/
    public static final String T2_SEND_ERROR = "805";

    /** 错误的链接名字 **/
    public static final String WRONG_CLIENT_NAME = "806";
    
    /** 增加parent错误 **/
    public static final String ADD_PARENT_FAILURE = "807";
    
    /** 增加parent时配置错误 **/
    public static final String ADD_PARENT_FAILURE_CONFIGERROR = "808";
    
    /** 解析配置文件错误 **/
    public static final String PARSE_CONFIGURATION_FAILURE = "809";
    
    /** 许可文件错误 **/
    public static final String LICENSE_FILE_FAILURE = "810";
    
    /** 解密license失败 **/
    public static final String DECODE_LICENSE_FAILURE = "811";

}
