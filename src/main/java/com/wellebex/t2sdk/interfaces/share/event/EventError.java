/*
 * Defines the error numbers for event operations as string constants, grouped into numeric bands,
 * plus int constants for where each band starts and how many codes it holds. None of the int
 * bounds is used in this interface. To test which band a code is in, a caller must first parse the
 * string: Integer.parseInt("98") gives 98, which falls in the block of 8 that starts at
 * RANGE_T2CHANNEL_BEGIN 97. The codes 814 and 1000 to 1003 lie outside every band.
 */
package com.wellebex.t2sdk.interfaces.share.event;

import com.wellebex.t2sdk.interfaces.error.CommonError;

/**
 * 对于事件操作中的所有可预料错误的定义
 *
 * 说明：每个错误的错误号：
 *         错误号在储存中以字符串的形式表现
 */
public interface EventError extends CommonError {

    /**
     * 下列为通用的错误定义
     */

    /**
     * 操作成功
     */
    public static final String I_OK = "0";

    /**
     * 操作失败
     */
    public static final String I_ERROR = "-1";


    /**
     * 未定义的错误
     */
    public static final String ERROR_UNDEFINED = "2147483647";

    /**
     * 通用错误错误号范围
     */
    public static final int RANGE_COMMON_BEGINE = 2;
    /**
     * The common band ends at 64. The common codes below, 2 through 9, all fall inside it, while
     * I_OK "0" and I_ERROR "-1" fall outside it.
     */
    public static final int RANGE_COMMON_END = 64;

    /**
     * 空指针错误
     */
    public static final String ERROR_NULL_POINTER = "2";

    /**
     * 对象不存在
     */
    public static final String ERROR_NOT_EXIST = "3";

    /**
     * 格式转换错误
     */
    public static final String ERROR_TRANSFORM = "5";

    /**
     * 配置文件错误
     */
    public static final String ERROR_CONFIGURATION = "7";

    /**
     * 操作不支持
     */
    public static final String ERROR_NOT_SUPPORTED = "8";

    /**
     * 索引越界
     */
    public static final String ERROR_ARRAY_OUT_OF_BOUND = "9";

    /**
     * 类型不匹配
     */
    public static final String ERROR_TYPE_MISMATCH = "4";

    /**
     * 错误参数
     */
    public static final String ERROR_ILLEGALARGUMENT = "6";

    //CEP错误定义处理范围:65-128
    public static final int RANGE_CEP_BEGINE = 65;
    /**
     * The CEP band from 65 to 128 holds the four sub-bands that follow: dataset from 65, local
     * service from 73, CEP core from 81 and T2 channel from 97.
     */
    public static final int RANGE_CEP_END = 128;

    //DATASET相关错误65-70
    public static final int RANGE_DATASET_BEGIN = 65;

    /**
     * Taken as a block length from RANGE_DATASET_BEGIN, 8 gives 65 through 72, and the six dataset
     * codes below use 65 through 70.
     */
    public static final int SIZE_DATASET_ERROR = 8;

    /**
     * 超出数据集行索引范围
     */
    public static final String LINE_INDEX_OUT_OF_BOUND = "65";

    /**
     * 超出数据集列索引范围
     */
    public static final String COLUMN_INDEX_OUT_OF_BOUND = "66";

    /**
     * 超出数据集位置范围
     */
    public static final String LOCATION_OUT_OF_BOUND = "67";

    /**
     * 字段不存在
     */
    public static final String COLUMN_NAME_NOT_EXSITED = "68";

    /**
     * 非法的字段类型
     */
    public static final String COLUMN_TYPE_INVALID = "69";

    /**
     * 类型转换出错
     */
    public static final String TYPE_CONVERT_FAILURE = "70";

    //LOCALSERVICE相关错误73-78
    public static final int RANGE_LOCAL_SERVICE_BEGIN = 73;

    /**
     * A block of 8 from 73 reaches 80, and the six local-service codes below use 73 through 78.
     */
    public static final int SIZE_LOCAL_SERVICE_ERROR = 8;

    /**
     * 发送请求超时
     */
    public static final String SYNC_SEND_TIMEOUT = "73";

    /**
     * 发送请求失败
     */
    public static final String SYNC_SEND_ERROR = "74";

    /**
     * 异步发送失败
     */
    public static final String ASYNC_SEND_ERROR = "75";

    /**
     * 同步请求注册失败
     */
    public static final String SYNC_REQUEST_REGISTER_ERROR = "76";

    /**
     * 非法事件
     */
    public static final String INVALID_EVENT = "77";

    /**
     * 请求的同步发送类必须继承EventRequestManager
     */
    public static final String SYNC_SEND_NOT_REQUEST = "78";

    //与CEP内核相关的错误81-85
    public static final int RANGE_CEPCORE_BEGIN = 81;

    /**
     * A block of 16 from 81 reaches 96, just below the T2 channel band at 97. The five core codes
     * below use 81 through 85.
     */
    public static final int SIZE_CEPCORE_ERROR = 16;

    /**
     * CEP内核拒绝事件
     */
    public static final String CEPCORE_REJECT_EVENT = "81";

    /**
     * 事件传送时发现路由表错误
     */
    public static final String ROUTE_ERROR_ON_DISPATCHING = "82";

    /**
     * 非法路由表信息
     */
    public static final String ROUTE_INVALID_ROUTE_INFO = "83";

    /**
     * 路由返回给自己
     */
    public static final String ROUTE_ROUTE_TABLE_TO_MYSELF = "84";

    /**
     * 不合法的内部路由
     */
    public static final String INVALID_INTERNAL_ROUTE = "85";

    //与T2CHANNEL内部处理相关的错误97-103

    public static final int RANGE_T2CHANNEL_BEGIN = 97;

    /**
     * A block of 8 from 97 reaches 104, inside the CEP end of 128. The seven channel codes below
     * use 97 through 103.
     */
    public static final int SIZE_T2CHANNEL_ERROR = 8;

    /**
     * 监听SERVER端口失败
     */
    public static final String SERVER_LISTEN_FAILURE = "97";

    /**
     * 解析包错误
     */
    public static final String PARSE_PACK_ERROR = "98";

    /**
     * 报文太大
     */
    public static final String PACK_TOO_BIG = "99";

    /**
     * 通讯错误
     */
    public static final String T2_SEND_ERROR = "100";

    /**
     * 发送队列超限
     */
    public static final String T2_SEND_QUEUE_REFUSE = "101";

    /**
     * 无权连接
     */
    public static final String T2_NO_RIGHT_CONNECTION = "102";

    /**
     * 打包错误
     */
    public static final String T2_PACK_ERROR = "103";


    /**
     * 网络连接错误
     */
    public static final String ERROR_CONN = "1000";

    /**
     * 超时
     */
    public static final String ERROR_TIMEOUT = "1001";

    /**
     * 打包错误
     */
    public static final String ERROR_PACK = "1002";


    /**
     * 解包错误
     */
    public static final String ERROR_UNPACK = "1003";

    /**
     * 注册错误
     */
    public static final String ERROR_REGISTER = "814";


}
