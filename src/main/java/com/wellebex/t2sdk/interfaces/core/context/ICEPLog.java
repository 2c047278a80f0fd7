/*
 * Holds logger category names, each beginning with cepLog., and integer codes that label log
 * entries by kind of event, covering plugin loading, event chains and services, routing,
 * connections and the T2 channel.
 */
package com.wellebex.t2sdk.interfaces.core.context;

@SuppressWarnings("deprecation")
public class ICEPLog {

	/**
	 * The five logger names below repeat this prefix as literal text instead of building on this
	 * constant, so changing it alone renames none of them.
	 */
	public static final String LOG_PREFIX = "cepLog." ;

	public static final String LOG_CEPCORE = "cepLog.cepcore" ;

	public static final String LOG_LOCAL_SERVICE = "cepLog.localService" ;

	public static final String LOG_FILTER_LOG = "cepLog.filterlog" ;
	public static final String LOG_T2_CHANNEL = "cepLog.t2channel" ;
	public static final String LOG_WEB_SERVICE = "cepLog.webservice" ;

	/**
	 * Codes rise by one from 0x41 (65) to 0x58 (88) before the sequence breaks further down.
	 */
	public static final int TYPE_BASE_LOG = 0x41 ;
	public static final int TYPE_COMMON_LOG = 0x42 ;
	public static final int TYPE_EVENT_LOG = 0x43 ;
	public static final int TYPE_PROC_EXCEPTION_LOG = 0x44 ;
	public static final int TYPE_PROC_SERIOUS_ERROR_LOG = 0x45 ;
	public static final int TYPE_LOCAL_TIMEOUT_ZERO = 0x46 ;
	
	public static final int TYPE_NO_LOCAL_PROC_PLUGIN_LOADED = 0x47 ;
	public static final int TYPE_LOCAL_PROC_PLUGIN_NOT_LOADED = 0x48 ;
	public static final int TYPE_LOAD_LOCAL_PROC_PLUGIN_SUCCESS = 0x49 ;
	
	public static final int TYPE_NO_ROUTE_TABLE_CONFIGED = 0x4a ;
	public static final int TYPE_NO_EVENT_CHAINS_CONFIGED = 0x4b ;
	public static final int TYPE_EVENT_SERVICE_NOT_LOADED = 0x4c ;
	public static final int TYPE_EVENT_CHAIN_LOAD_ERROR = 0x4d ;
	public static final int TYPE_EVENT_SERVICE_STOPPED = 0x4e ;
	public static final int TYPE_EVENT_SERVICE_STOP_ERROR = 0x4f ;
	public static final int TYPE_UNKNOWN_EVENT_TYPE = 0x50 ;
	public static final int TYPE_RESPONSE_ERROR_ANSWER_FAIL = 0x51 ;
	public static final int TYPE_PROCESS_RESPONSE_EVENT_FAIL = 0x52 ;
	public static final int TYPE_DISPATCH_EXCEPTION_LOG = 0x53 ;
	public static final int TYPE_DISPATCH_SERIOUS_LOG = 0x54 ;
	/**
	 * Lacks the TYPE_ prefix its neighbours carry, but takes its place in the same sequence at
	 * 0x55.
	 */
	public static final int INVALID_EVENT_CHAIN_LOG = 0x55 ;
	public static final int TYPE_CEP_START_WITH_NAME = 0x56 ;
	
	public static final int TYPE_WRONG_ROUTE_PATH = 0x57 ;
	public static final int TYPE_TTL_COUNT_OUT = 0x58 ;
	/**
	 * The sequence jumps here from 0x58 to 0x5c, so 0x59 to 0x5b are not assigned in this class.
	 */
	public static final int TYPE_MAX_CONNECTION_LIMITED = 0x5c ;
	public static final int TYPE_CONNECTION_CUTTED = 0x5d ;
	public static final int TYPE_SELECTOR_SELECT_INVALID = 0x5e ;
	 
	/**
	 * T2 channel codes follow on with no gaps from 0x5f to 0x69 (105).
	 */
	public static final int  TYPE_T2_REGISTERED =0x5f;
	public static final int  TYPE_T2_CONNECTION_CUTTED =0x60;
	public static final int  TYPE_T2_START_LISTEN_PORT =0x61;
	public static final int  TYPE_T2_CLIENT_PARSE_LICENCE_ERROR=0x62;
	public static final int  TYPE_T2_CLIENT_INVALID_MEM=0x63;
	public static final int  TYPE_T2_UNKNOWN_IP_ADDRESS=0x64;
	public static final int  TYPE_T2_TCP_ESTABLISH_ERROR=0x65;
	public static final int  TYPE_T2_READ_PACK_HEAD_ERROR=0x66;
	public static final int  TYPE_T2_READ_PACK_BODY_ERROR=0x67;
	public static final int  TYPE_T2_PARSE_PACK_BODY_ERROR=0x68;
	public static final int  TYPE_T2_CLIENT_REGISTERD=0x69;
}
