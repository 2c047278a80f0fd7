/*
 * Picks one queue implementation for the whole process from the running Java version, decided once
 * at class load.
 */
package com.wellebex.t2sdk.common.core.pool;

import com.wellebex.t2sdk.common.core.queue.AtomQueue;
import com.wellebex.t2sdk.common.core.queue.SemaphoreQueue;

/**
 * 根据JDK版本选择合适的队列实现<br>
 * JDK1.5 及以下使用 AtomQueue，其他版本使用 SemaphoreQueue
 *
 */
public class QueueService {
	private static boolean is1_5 = true;

	static {
		// Reads the first two dot-separated numbers: "1.5.0" keeps the flag, while "1.8.0" (8 > 5)
		// and "11.0.2" (11 > 1) clear it; a parse failure keeps it true.
		String javaVersion = System.getProperty("java.version");

		if (javaVersion != null) {
			try {
				String[] vs = javaVersion.split("[.]");

				if (vs.length >= 2) {
					int bigVersion = Integer.parseInt(vs[0]);
					int secondVersion = Integer.parseInt(vs[1]);

					if (bigVersion > 1) {
						is1_5 = false;
					}else if(secondVersion > 5){
						is1_5 = false;
					}
				}
			} catch (Exception ex) {
				is1_5 = true;
			}
		}
	}

	public static <E> Queue<E> createQueue(int queueSize) {
		if (is1_5) {
			return new AtomQueue<E>(queueSize);
		}

		return new SemaphoreQueue<E>(queueSize);
	}
	
	public static boolean  isQueue1_5(){
		return is1_5;
	}
}
