package com.wellebex.t2sdk.impl.util;

/**
 * 日志输出适配器基类.提供了日志输出的基本方法
 * 
 */
public abstract class AbstractLogAdapter {

	/**
	 * 适配器初始化方法
	 */
	public void init(){
		// A subclass that overrides init must call super.init() to keep this configuration step.
		T2LogManage.logConfigurationInit(null);
	}
	
	/**
	 * 适配器需要实现的日志输出方法
	 * @param msg
	 */
	public abstract void export(String msg);
	
	/**
	 * 按日志类型格式化参数后输出
	 * @param logType
	 * @param parameter
	 */
	public void log(int logType, String... parameter) {
		
		// Every output goes through export, so a subclass only decides where the text goes.
		export(T2LogManage.logFormatConversion(logType, parameter));
	}
	
    /**
     * 一条完整的日志信息输出方法
     * @param msg
     */
    public void log(String msg) {
    	export(msg);
    }
}
