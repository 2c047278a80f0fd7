/*
 * Declares, as strings, the tag numbers that label fields in an event packet, the string values
 * some of those fields may carry, and int positions of members inside fields that hold several
 * values. A number's meaning depends on its role: "2" is the tag TAG_ARRAYLEN, the event type
 * INTERNAL_REQUEST_PACKET and the function value FUNCTION_PLUGIN_REGISTER. Tag numbers 100 to 199
 * are marked for internal use by INTERNAL_TAG_BEGIN and INTERNAL_TAG_END, and TAG_INTERNAL_ROUTE
 * and tags 101 to 106 sit in that span.
 */
package com.wellebex.t2sdk.interfaces.share.event;

/**
 * Has no methods, and every member is implicitly public static final, so a class that implements
 * it gains only the constant names.
 */
public interface EventTagdef
{

	/**
	 * 下面是一些专门为应用层所用的tag定义
	 */

	/**
	 * 包含内部系统使用的tag的开始标签号
	 */
	public static final String INTERNAL_TAG_BEGIN = "100";

	/**
	 * 包含内部系统使用的tag的结束标签号
	 */
	public static final String INTERNAL_TAG_END = "199";

	// 无数据记录的字段长度
	public static final String TAG_RAWDATALEN = "1";

	// array字段
	public static final String TAG_ARRAYLEN = "2";

	// 事件类型
	public static final String TAG_EVENT_TYPE = "3";

	// 请求事件
	public static final String REQUEST_PACKET = "0";

	// 应答事件
	public static final String ANSWER_PACKET = "1";

	// 内部请求事件
	public static final String INTERNAL_REQUEST_PACKET = "2";

	// 内部应答事件
	public static final String INTERNAL_ANSWER_PACKET = "3";

	// 子系统号
	public static final String TAG_SUB_SYSTEM_NO = "4";

	// 功能号
	public static final String TAG_FUNCTION_ID = "5";

	// 插件为维护网络结构而定义的功能字
	// 插件注册
	public static final String FUNCTION_PLUGIN_REGISTER = "2";
	// 网内状态变化
	public static final String FUNCTION_NBR_CHANGED = "3";
	// OSPF路由表报文
	public static final String FUNCTION_OSPF = "4";
	// 发布
	public static final String FUNCTION_PUBLISH = "6";
	// 订阅
	public static final String FUNCTION_SUBSCIBE = "7";
	// 插件管理功能号
	public static final String FUNCTION_PLUGIN_MANAGE = "8";
	// 服务状态事件
	public static final String FUNCTION_SVR_STATUS = "9";
	// 服务重置事件
	public static final String FUNCTION_SVR_RESET = "10";

	// f2链路事件系统号定义
	// f2注册
	public static final String FUNCTION_F2_REG = "20";
	// f2交换密钥
	public static final String FUNCTION_F2_EXCHPWD = "21";
	// f2验证证书
	public static final String FUNCTION_F2_VALIDATE_CERT = "22";

	// t2链路事件系统功能字定义（用户在SDK内，未登陆）
	// 更新T2用户数据口令
	public static final String FUNCTION_T2_DATAPWD = "30";
	// 更新应用级口令
	public static final String FUNCTION_T2_CHG_COMMPWD = "31";
	// 注册
	public static final String FUNCTION_T2_REG = "32";
	// 心跳
	public static final String FUNCTION_T2_HEARTBEAT = "33";


	// 大数据包发送事件号码定义
	// 发送大数据包开始
	public static final String FUNCTION_BULK_BEGIN = "40";
	// 发送大数据包包
	public static final String FUNCTION_BULK_DATA = "41";
	// 发送大数据包结束
	public static final String FUNCTION_BULK_END = "42";
	// 取消大数据包发送
	public static final String FUNCTION_BULK_CANCEL = "43";

	// 链路状态
	public static final String FUNCTION_LINK_STATUS = "44";


	// 可靠传输功能号
	public static final String FUNCTION_RELIABLE_TRANS = "59";

	// 分支号
	public static final String TAG_BRANCH_NO = "6";

	// 返回码
	public static final String TAG_RETURN_CODE = "7";

	// 返回码
	// 无错误
	public static final String RT_ERR_NONE = "0";
	// 处理错误
	public static final String RT_ERR_PROCESS = "-1";
	// 转发错误
	public static final String RT_ERR_TRANSFER = "1";

	// 报文
	public static final String TAG_MESSAGE_BODY = "8";

	// 路由信息
	public static final String TAG_ROUTE_INFO = "9";
	/*
	 * 数据长度
	 * 成员
	 * <1> 目标OSPF
	 * <1> 目标网络
	 * <1> 目标HUB
	 * <0|1> 目标插件
	 * <0|1> 接收链接
	 * <1|0> 成员号
	 */
	public static final int TAG_ROUTE_INFO_SIZE = 6;
	/**
	 * Positions of the six members of TAG_ROUTE_INFO, in the order of the member list above. The
	 * OSPF target is at 0 and the member number at 5, so the last usable index is
	 * TAG_ROUTE_INFO_SIZE - 1 = 5.
	 */
	public static final int IDX_OSPF_NAME = 0;
	public static final int IDX_NBR_NAME = 1;
	public static final int IDX_SVR_NAME = 2;
	public static final int IDX_PLUGIN_ID = 3;
	public static final int IDX_CONNECT_ID = 4;
	/**
	 * The member number takes the final slot, index 5, which matches a width of 6.
	 */
	public static final int IDX_MEMBER_NO = 5;

	// 送信路径
	public static final String TAG_SENDER_PATH = "10";

	// 事件ID
	public static final String TAG_EVENT_ID = "11";

	// 送信者ID
	public static final String TAG_SENDERID = "12";

	// 优先级
	public static final String TAG_PRIORITY = "13";

	// 生存周期
	public static final String TAG_TTL = "14";

	// 实效性
	public static final String TAG_LIVE_TIME = "15";

	// 消息负载
	public static final String TAG_LOAD = "16";

	// F1送信者附加标志
	public static final String TAG_F1_APPEND_FLAG = "47";

	// F1保留字段
	public static final String TAG_F1_RESERVED = "48";

	// F1送信者附加信息长度
	public static final String TAG_F1_APPEND_LEN = "49";

	// F1送信者附加信息
	public static final String TAG_F1_APPEND_DATA = "56";


	// F1送信者
	public static final String TAG_F1_SENDER = "17";

	// 安全形式
	public static final String TAG_SAFE_TYPE = "18";
	// 安全方式:无
	public static final String ENM_ST_NONE = "0";
	// 安全方式:密码
	public static final String ENM_ST_PWD = "1";
	// 安全方式:SSL
	public static final String ENM_ST_SSL = "2";

	// 失败码
	public static final String TAG_ERROR_NO = "19";

	// 失败信息
	public static final String TAG_ERROR_INFO = "20";

	// 密码
	public static final String TAG_PASSWORD = "21";

	// 证书
	public static final String TAG_CERT = "22";

	// 服务器状态
	public static final String TAG_SERVICE_STATUS = "23";
	// 未知
	public static final String ENM_CS_NONE = "0";
	// 正常
	public static final String ENM_CS_OK = "1";

	// F2客户端ID
	public static final String TAG_CLIENT_ID = "24";

	// 加密后的F2客户端ID
	public static final String TAG_EN_CLIENT_ID = "25";

	// 数据服务器口令
	public static final String TAG_DATA_PWD = "26";

	// 是否更改密码
	public static final String TAG_CHANGE_PWD = "27";
	// 是
	public static final String ENM_CP_YES = "0";
	// 否
	public static final String ENM_CP_NO = "1";

	// 通讯口令
	public static final String TAG_OLD_COMM_PWD = "28";

	// 新通讯口令
	public static final String TAG_COMM_PWD = "29";

	// 身份名
	public static final String TAG_IDENTITY_NAME = "30";

	// Session号
	public static final String TAG_LICENSE_NO = "31";

	// 标识信息
	public static final String TAG_LICENSE_DATA = "32";

	// 最大发送包数
	public static final int IDX_MAX_SEND_PACKETS = 0;

	// 最大发送字节数
	public static final int IDX_MAX_SEND_BYTES = 1;

	// 按名字路由
	public static final int IDX_ROUTE_BY_NAME = 2;

	// 大数据包发送标记
	public static final int IDX_BULK_SEND = 3;

	// 大数据包开始注释
	public static final String TAG_BULK_COMMENT = "33";

	// 大数据包长度
	public static final String TAG_TOTAL_LEN = "34";

	// 每个分片长度
	public static final String TAG_PIECES_SIZE = "35";

	// 接收端ID
	public static final String TAG_RECE_SESSION_ID = "36";

	// 分包号
	public static final String TAG_PIECES_NUMBER = "37";

	// 大数据包数据
	public static final String TAG_PIECES_DATA = "38";

	// 未取到的数据
	public static final String TAG_MISS_PIECES = "39";

	// 可靠传输专用

	// 路由类型
	public static final String TAG_ROUTE_TYPE = "40";

	// 路由内容
	public static final String TAG_ROUTE_VALUE = "41";

	// F1路由表
	public static final String TAG_F1_ROUTE = "42";

	// 压缩标识 0：需要压缩 1：不需要压缩
	public static final String TAG_COMPRESS_ID = "43";

	// T1授权码
	public static final String TAG_INTERNAL_LICENSE_NO = "44";

	// T1Head
	public static final String TAG_T1_HEAD = "45";

	// 管控系统号
	public static final String TAG_SYSTEM_NO = "46";

	// sequence_no
	public static final String TAG_SEQUECE_NO = "50";

	// for message center:record_flag record_type reserved
	public static final String TAG_MSG_CENTER_RESERVED = "51";

	// 发布时间戳
	public static final String TAG_TIMESTAMP = "52";

	/**
	 * Tag 53 sits between the publish timestamp tag 52 and the topic push key info tag 54.
	 */
	public static final String TAG_ISSUE_TYPE = "53";

	// 主题推送附加信息
	public static final String TAG_KEY_INFO = "54";

	/**
	 * Tag 55 fills the gap between TAG_KEY_INFO 54 and TAG_F1_APPEND_DATA 56, and no other tag
	 * here uses 55.
	 */
	public static final String TAG_FILE_HEAD = "55";

	/**
	 * Tag 59 has the same number as the function value FUNCTION_RELIABLE_TRANS. One is a tag
	 * number and the other a function number, and the constants keep the two in separate groups.
	 */
	public static final String TAG_APP_RESERVED = "59";

	// 内部送信路由
	public static final String TAG_INTERNAL_ROUTE = "100";

	/*
	 * 数据长度  0,压缩  1,不压缩
	 * 成员
	 * <0|1> 连接类型
	 * <0|1> 目标HUB
	 * <0|1> 目标HUB序号
	 * <0|1> 目标插件ID
	 * <0|1> 接收链接ID
	 * <1|0> 内部序号
	 */
	public static final int TAG_INTERNAL_ROUTE_SIZE = 6;
	/**
	 * Positions of the six members of TAG_INTERNAL_ROUTE, 0 through 5, so TAG_INTERNAL_ROUTE_SIZE
	 * - 1 = 5 is the last usable index.
	 */
	public static final int IDX_IR_CONN_TYPE = 0;
	public static final int IDX_IR_NODE_NAME = 1;
	public static final int IDX_IR_NODE_NO = 2;
	public static final int IDX_IR_CONNECT_ID = 3;
	public static final int IDX_IR_PLUGIN_ID = 4;
	/**
	 * The internal sequence number takes the final slot, index 5.
	 */
	public static final int IDX_IR_INTERNAL_NO = 5;

	// 网络标识(内部适用)
	public static final String TAG_NBR_FLAG = "101";
	// 上
	public static final String ENM_NF_UP = "0";
	// 下
	public static final String ENM_NF_DOWN = "1";
	// 未知
	public static final String ENM_NF_UNKNOWN = "2";

	// 代理标识(内部适用)
	public static final String TAG_NBR_PROXY = "102";
	// 是
	public static final String ENM_NP_YES = "0";
	// 否
	public static final String ENM_NP_NO = "1";

	// 状态标识(内部适用)
	public static final String TAG_CHANGE_FLAG = "103";
	// 连结
	public static final String ENM_CF_CONNECT = "0";
	// 断开
	public static final String ENM_CF_DISCONNECT = "1";

	// 来源(内部适用)
	public static final String TAG_FROM = "104";
	// 下
	public static final String ENM_FROM_DOWN = "0";
	// 上
	public static final String ENM_FROM_UP = "1";

	// 状态连接ID
	public static final String TAG_CONNECT_ID = "106";

	/**
	 * Tags 57 and 58 come after TAG_F1_APPEND_DATA 56 and before TAG_APP_RESERVED 59.
	 */
	public static final String TAG_RELIABLE_BODY = "58";

	/**
	 * Its value tells whether the message body is compressed, using ENM_COMPRESS "0" or
	 * ENM_UNCOMPRESS "1" below. TAG_COMPRESS_ID 43 uses the same convention, 0 for compress and 1
	 * for not.
	 */
	public static final String TAG_UNCOMPRESS_MSGBODY = "57"; // 0:压缩1:不压缩

	public static final String ENM_COMPRESS = "0"; // 压缩

	public static final String ENM_UNCOMPRESS = "1";// 不压缩

	// JRES相关标签

	// 送信者信息
	public static final String TAG_JRES_SENDER_INFO = "73";
	/**
	 * TAG_JRES_SENDER_INFO holds five members, indexed 0 to 4 by the constants that follow: node
	 * name, node number, connection id, plugin name and member number.
	 */
	public static final int TAG_JRES_SENDER_INFO_SIZE = 5;
	public static final int IDX_JRES_NODE_NAME = 0;
	public static final int IDX_JRES_NODE_NO = 1;
	public static final int IDX_JRES_CONNECT_ID = 2;
	public static final int IDX_JRES_PLUGIN_NAME = 3;
	/**
	 * The member number is the last slot, index 4 = TAG_JRES_SENDER_INFO_SIZE - 1.
	 */
	public static final int IDX_JRES_MEMBER_NO = 4;

	// 服务路由路径
	public static final String TAG_JRES_ROUTE_INFO = "74";
	/**
	 * The JRES route path has five members, the same width as the sender info above, but no index
	 * constants of its own are declared for it.
	 */
	public static final int TAG_JRES_ROUTE_INFO_SIZE = 5;

	// 请求服务ID
	public static final String TAG_JRES_SERVICE_ID = "75";

	// 请求服务别名
	public static final String TAG_JRES_SERVICE_ALIAS = "5";

	// 途经节点
	public static final String TAG_JRES_PASSED_NODES = "76";

	// 节点类型
	public static final String TAG_NODE_TYPE = "77";

	// JRES
	public static final String NODE_TYPE_JRES = "1";

	// CRES
	public static final String NODE_TYPE_CRES = "2";

	// JRES注册请求
	public static final String JRES_FUNCTION_PROC_REG = "60";

	// T2APPLICATION

	// 系统信息
	public static final String TAG_SYSTEM_INFO = "80";

	// SDK版本号
	public static final int IDX_SDK_VER = 0;

	// SDK校验码
	public static final int IDX_SDK_CHECKSUM = 1;

	// IP和MAC地址
	public static final int IDX_SDK_IP_MAC = 2;

	// 心跳間隔
	public static final int IDX_SDK_HEARTBEAT = 3;

	// SDK超期时间
	public static final int SDK_DEADLINE = 4;

	// UFX指定时间(毫秒,GMT)
	public static final int IDX_UFX_TIME = 5;

	// 序号ID
	public static final int IDX_COMM_INDEX = 6;

	// 通道号
	public static final int IDX_COMM_CHANNELID = 7;

	// 端口ID
	public static final int IDX_COMM_CONNECTID = 8;

	// 硬盘序列
	public static final int IDX_HD_SERIALNO = 9;

	// CPU序列
	public static final int IDX_CPU_SERIALNO = 10;

	// 机器标识码
	public static final int IDX_MACHINE_CODE = 11;

	// WAN的IP和MAC
	public static final int IDX_WIDE_IP_MAC = 13;

	// 客户号
	public static final int IDX_USER_CODE = 14;

	// SESSION号
	public static final int IDX_SESSION_NO = 15;

	// 自定义参数1
	public static final int IDX_USER_PARAM1 = 16;

	// 自定义参数2
	public static final int IDX_USER_PARAM2 = 17;

	// 自定义参数3
	public static final int IDX_USER_PARAM3 = 18;

	// 授权产品
	public static final int IDX_AUTH_PRODUCT_TYPE = 19;

	// 授权KEY
	public static final int IDX_AUTH_KEY = 20;
}
