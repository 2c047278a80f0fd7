/*
 * Holds logging constants and nothing else. String names of log channels all start with cepLog.
 * Integer log type codes are grouped by area: core, startup listening, downstream, local service
 * and T2 communication. The codes run from 65 to 88 and then from 92 to 105, so 89 to 91 are not
 * used in this class. Callers pick a channel name and a type code and pass them to the logging
 * code.
 */
package com.wellebex.t2sdk.impl.util;

/**
 * Channel names are written as full dotted strings rather than built from LOG_PREFIX, so changing
 * LOG_PREFIX alone leaves the other names as they are. INVALID_EVENT_CHAIN_LOG lacks the TYPE_
 * prefix but belongs to the same numbering, with value 85. Each value is distinct here, so a new
 * code can take 89 to 91 or anything above 105.
 */
public class ICEPLog {
	
	/**
	 * cep前缀
	 */
	public static final String LOG_PREFIX = "cepLog.";
	
	/**
	 * cep内核
	 */
	public static final String LOG_CEPCORE = "cepLog.cepcore";
	
	/**
	 * 本地处理服务
	 */
	public static final String LOG_LOCAL_SERVICE = "cepLog.localService";
	
	/**
	 * 过滤插件
	 */
	public static final String LOG_FILTER_LOG = "cepLog.filterlog";
	
	/**
	 * T2通道
	 */
	public static final String LOG_T2_CHANNEL = "cepLog.t2channel";
	
	/**
	 * WebService服务
	 */
	public static final String LOG_WEB_SERVICE = "cepLog.webservice";
	
	//#############################################################CEPCORE
	
	/**基本日志信息**/
	public static final int TYPE_BASE_LOG = 65;
		
	/**普通日志**/
	public static final int TYPE_COMMON_LOG = 66;
	
	/**事件日志**/
	public static final int TYPE_EVENT_LOG = 67;
	
    /**异常日志**/
    public static final int TYPE_PROC_EXCEPTION_LOG = 68;
    
    /**错误提示日志**/
    public static final int TYPE_PROC_SERIOUS_ERROR_LOG = 69;
    
    //--------------------------------------------------Startup侦听异常
    
    /**超时时间为0**/
    public static final int TYPE_LOCAL_TIMEOUT_ZERO = 70;
    
    /**没有配置处理插件**/
    public static final int TYPE_NO_LOCAL_PROC_PLUGIN_LOADED = 71;
    
    /**处理插件加载失败**/
    public static final int TYPE_LOCAL_PROC_PLUGIN_NOT_LOADED = 72;
    
	/**处理插件加载成功**/
	public static final int TYPE_LOAD_LOCAL_PROC_PLUGIN_SUCCESS = 73;
	
    /**没有配置路由表**/
    public static final int TYPE_NO_ROUTE_TABLE_CONFIGED = 74;
    
	/**未配置事件链**/
	public static final int TYPE_NO_EVENT_CHAINS_CONFIGED = 75;
	
	/**事件服务未加载**/
	public static final int TYPE_EVENT_SERVICE_NOT_LOADED = 76;
	
    /**事件链加载出错**/
    public static final int TYPE_EVENT_CHAIN_LOAD_ERROR = 77;
    
    /**服务停止时除去资源**/
    public static final int TYPE_EVENT_SERVICE_STOPPED = 78;
    
    /**停止服务时出错**/
    public static final int TYPE_EVENT_SERVICE_STOP_ERROR = 79;
    
    //-------------------------------------------------Downstream异常
	
	/**未知事件**/
	public static final int TYPE_UNKNOWN_EVENT_TYPE = 80;
	
	/**发送应答事件出错**/
	public static final int TYPE_RESPONSE_ERROR_ANSWER_FAIL = 81;
	
	/**处理T2应答事件异常**/
	public static final int TYPE_PROCESS_RESPONSE_EVENT_FAIL = 82;
    
    
	//-------------------------------------------------本地服务异常
	/**转发异常日志**/
	public static final int TYPE_DISPATCH_EXCEPTION_LOG = 83;
	
	/**转发严重的异常日志**/
	public static final int TYPE_DISPATCH_SERIOUS_LOG = 84;
	
	/**错误的事件链**/
	public static final int INVALID_EVENT_CHAIN_LOG = 85;

	/**CEP Start with name **/
	public static final int TYPE_CEP_START_WITH_NAME = 86;
	
	/**错误的路由路径**/
	public static final int TYPE_WRONG_ROUTE_PATH = 87;
	
	/**T2TCP通讯计数溢出**/
	public static final int TYPE_TTL_COUNT_OUT = 88;
	
	/**服务器连接数达到最大--select.select():异常--connect**/
	public static final int TYPE_MAX_CONNECTION_LIMITED = 92;
	
	/**Exception: Connection reset by peer**/
	public static final int TYPE_CONNECTION_CUTTED = 93;
	
	/**java.nio.channels.IllegalSelectorException**/
	public static final int TYPE_SELECTOR_SELECT_INVALID = 94;
	
	/**t2端口注册信息**/
	public static final int TYPE_T2_REGISTERED = 95;
	
	/**Connection reset or Maybe connection is cutted**/
	public static final int TYPE_T2_CONNECTION_CUTTED = 96;
	
	/**开始侦听端口**/
	public static final int TYPE_T2_START_LISTEN_PORT = 97;
	
	/**解析认证文件出错**/
	public static final int TYPE_T2_CLIENT_PARSE_LICENCE_ERROR = 98;
	
	/**分配不合法的内存空间**/
	public static final int TYPE_T2_CLIENT_INVALID_MEM = 99;
	
	/**UnknownHostException**/
	public static final int TYPE_T2_UNKNOWN_IP_ADDRESS = 100;
	
	/**TCP建立异常**/
	public static final int TYPE_T2_TCP_ESTABLISH_ERROR = 101;
	
	/**读取T2包头信息时出错**/
	public static final int TYPE_T2_READ_PACK_HEAD_ERROR = 102;
	
	/**读取T2包体信息时出错**/
	public static final int TYPE_T2_READ_PACK_BODY_ERROR = 103;
	
	/**解析T2包体信息时出错**/
	public static final int TYPE_T2_PARSE_PACK_BODY_ERROR = 104;
	
	/**被注册的地址**/
	public static final int TYPE_T2_CLIENT_REGISTERD = 105;
	
}
