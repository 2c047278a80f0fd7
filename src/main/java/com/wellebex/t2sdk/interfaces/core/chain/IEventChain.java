package com.wellebex.t2sdk.interfaces.core.chain;

import com.wellebex.t2sdk.interfaces.core.event.IEventService;

/**
 * 
 * 描述: 事件表维护了收发事件的执行顺序<br>
 */

public interface IEventChain {
	
	/** 
	 * 方法说明: 获得service节点 <br>
	 * 输入参数: <br>
	 * 返回类型: IEventService<br>
	 */
	public IEventService getEventService(int position);
	
	/**
	 * 
	 * 方法说明: 获得节点的长度<br>
	 * 输入参数: <br>
	 * 返回类型: int<br>
	 */
	public int length();

	/**
	 * 
	 * 方法说明: 获得service节点的位置 <br>
	 * 输入参数: serviceName为节点的name属性值<br>
	 * 返回类型: int<br>
	 */
	public int getPosition(String serviceName);
	
	/**
	 * 
	 * 方法说明: 获得指定event节点的上一个节点<br>
	 * 输入参数: <br>
	 * 返回类型: IEventService<br>
	 */
	IEventService getPrevEventService(IEventService currentEventService);
	
}
