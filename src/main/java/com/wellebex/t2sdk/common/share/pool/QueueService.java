/*
 * Chooses the queue implementation once, when the class loads, from the java.version system
 * property: AtomQueue when the runtime reads as 1.5 or older, SemaphoreQueue otherwise.
 */
package com.wellebex.t2sdk.common.share.pool;

import com.wellebex.t2sdk.common.share.queue.AtomQueue;
import com.wellebex.t2sdk.common.share.queue.SemaphoreQueue;
import com.wellebex.t2sdk.interfaces.share.queue.Queue;

public class QueueService {
    private static boolean is1_5 = true;

    static {
        String javaVersion = System.getProperty("java.version");
        if (javaVersion != null) {
            try {
                // Example: "1.8.0" gives 1 and then 8, and 8 > 5 clears the flag; "11.0.2" gives
                // 11 > 1; "1.5.0" keeps it true.
                String[] vs = javaVersion.split("[.]");
                int bigVersion = Integer.parseInt(vs[0]);
                if (bigVersion > 1) {
                    is1_5 = false;
                } else if (vs.length >= 2) {
                    int secondVersion = Integer.parseInt(vs[1]);
                    if (secondVersion  > 5) {
                        is1_5 = false;
                    }
                }
            } catch (Exception e) {
                // A version that cannot be parsed falls back to AtomQueue; a missing property
                // leaves the default true.
                is1_5 = true;
            }
        }
    }

    /**
     * 创建一个指定大小的队列。
     * JDK1.5使用AtomQueue,更高版本使用SemaphoreQueue
     *
     * @param queueSize 队列大小
     * @param <E>       元素类型泛型
     * @return 队列
     */
    public static <E> Queue<E> createQueue(int queueSize) {
        if (is1_5) {
            return new AtomQueue<E>(queueSize);
        } else {
            return new SemaphoreQueue<E>(queueSize);
        }
    }

    /**
     * 判断对列是否为1.5模式
     *
     * @return 是否为1.5模式
     */
    public static boolean isQueue1_5() {
        return is1_5;
    }
}
