/*
 * Log adapter whose export prints each message to standard output, prefixed with T2LOG:.
 */
package com.wellebex.t2sdk.impl.util;

/**
 * 输出到控制台的日志输出适配器实现.
 * 
 */
public class CommonLogAdapter extends AbstractLogAdapter{
	
    /**
     * 实现日志输出
     * @param msg
     */
    @Override
    public void export(String msg) {
        System.out.println("T2LOG:" + msg);
    }
}
