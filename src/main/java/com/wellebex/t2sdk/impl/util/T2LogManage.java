/*
 * Keeps a static table from integer log type to a MessageFormat pattern and builds log text from
 * it. logConfigurationInit fills the table, either from the Properties passed in or from the
 * t2sdkLogFormat.properties classpath resource. It must run before logFormatConversion, which
 * looks up the pattern for a type and fills its placeholders with the given fields.
 */
package com.wellebex.t2sdk.impl.util;

import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 根据配置生成T2SDK日志文本<br>
 **/
public class T2LogManage {
    /** 用于存放配置文件 key:定义的logType , value: 配置文件中的 logFormat 配置*/
    private static Map<Integer, String> logFormatConfigurationMap;

    /** 日志配置文件存放路径 */
    private static final String PROPERTIES_PATH = "t2sdkLogFormat.properties";

    public static String encryptType = "";

    /** 日志配置文件中自定义的标记的前缀 */
    private static final String LOG_FORMAT_PREFIX = "logFormat.";

    /**
     * 初始化日志配置文件<br>
     * 
     * @param pros
     *            Properties对象，null时重新根据配置文件初始化
     */
    public static synchronized void logConfigurationInit(Properties pros) {
        // A new map is built on each call, so types from an earlier init that the new properties
        // lack are dropped.
        logFormatConfigurationMap = new ConcurrentHashMap<Integer, String>();
        InputStream in = null;
        try {
            // 如果传递的Properties为空，重新读取配置文件初始化
            if (pros == null) {
                in = T2LogManage.class.getClassLoader().getResourceAsStream(PROPERTIES_PATH);
                // If the resource is absent, in is null and load throws; the catch below then
                // leaves the table empty.
                pros = new Properties();
                pros.load(in);
            }
            Enumeration<?> en = pros.propertyNames();
            String key;
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                // The prefix may appear anywhere in the key, and the type is whatever follows its
                // first occurrence: logFormat.0x1A gives 26, and logFormat.12 gives 12.
                if (key.indexOf(LOG_FORMAT_PREFIX) != -1) {
                    String tmpstr = key.substring(key.indexOf(LOG_FORMAT_PREFIX)
                            + LOG_FORMAT_PREFIX.length());
                    int tmpint = 0;
                    if (tmpstr.startsWith("0x")) {
                        tmpstr = tmpstr.substring(tmpstr.indexOf("0x") + 2);
                        tmpint = Integer.parseInt(tmpstr, 16);
                    } else if (tmpstr.startsWith("0X")) {
                        tmpstr = tmpstr.substring(tmpstr.indexOf("0X") + 2);
                        tmpint = Integer.parseInt(tmpstr, 16);
                    } else {
                        // A suffix that is not a number throws NumberFormatException, which ends
                        // the loop; entries already put stay in the table.
                        tmpint = Integer.parseInt(tmpstr);
                    }
                    logFormatConfigurationMap.put(tmpint, pros.getProperty(key));
                }

            }
        } catch (RuntimeException e) {
            // Errors are only printed, never rethrown, so callers cannot tell that init failed or
            // stopped partway.
            new T2SDKBaseRuntimeException("585", e).printStackTrace();
        } catch (IOException e) {
            new T2SDKBaseRuntimeException("586", e).printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                new T2SDKBaseRuntimeException("587", e).printStackTrace();
            }
        }
    }

    /**
     * 根据传递的项转换为文本 <br>
     * 
     * @param logType
     *            日志类型
     * @param logField
     *            需要填充日志文本格式中的参数项
     * @return 转换后的日志文本，未配置该日志类型时为空串
     */
    public static String logFormatConversion(int logType, String[] logField) {
        StringBuilder conversionFormat = new StringBuilder("");
        // The map is null until logConfigurationInit has run, so calling this earlier throws
        // NullPointerException.
        if (logFormatConfigurationMap.get(logType) != null) {
            // Each placeholder {n} takes logField[n]: the pattern "login {0} from {1}" with
            // {"u1","h1"} gives "login u1 from h1".
            conversionFormat = new StringBuilder(MessageFormat.format(
                    logFormatConfigurationMap.get(logType), (Object[]) logField));
        }
        return conversionFormat.toString();
    }
}
