/*
 * Provides a class-loaded singleton that issues event numbers, plus a static helper that formats
 * an event for display. generateEventNo raises a counter under a lock, so concurrent callers get
 * distinct values. The first value returned is 1.
 */
package com.wellebex.t2sdk.common.share.util;

import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * 事件处理工具类
 */
public class EventUtils {

    /**
     * 单体模式
     */
    private EventUtils() {
        lock = new byte[0];
    }

    private static EventUtils instance = null;

    public static EventUtils getInstance() {
        return instance;
    }

    static {
        instance = new EventUtils();
    }

    private byte[] lock = new byte[0];
    private long iMessageId = 0;

    /**
     * 产生有自己生成的EVENTNO号
     * @return
     */
    public long generateEventNo() {
        synchronized (lock) {
            // At Long.MAX_VALUE the counter restarts at 1, so 0 and negative values are never
            // returned.
            if(iMessageId==Long.MAX_VALUE){
            	iMessageId=1;
            }else{
            	iMessageId++;
            }
            return iMessageId;
        }
    }

    /**
     * 快速的返回一个事件的名称
     * @param event
     * @return
     */
    public static String getEventName(IEvent event) {
        // A null event yields the text "null". Otherwise the id, type, service id and alias are
        // joined by "|".
        if (event == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer(100);
        sb.append(event.getIntegerAttributeValue(EventTagdef.TAG_EVENT_ID));
        sb.append("|");
        sb.append(event.getEventType());
        sb.append("|");
        sb.append(event.getServiceId());
        sb.append("|");
        sb.append(event.getServiceAlias());
        return sb.toString();
    }
}
