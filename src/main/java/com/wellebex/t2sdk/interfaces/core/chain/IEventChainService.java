package com.wellebex.t2sdk.interfaces.core.chain;

/**
 * 
 * 描述: EventChainService接口<br>
 */

public interface IEventChainService {
	/**
	 * 
	 * 方法说明: 获得注册的event节点数量<br>
	 * 输入参数: <br>
	 * 返回类型: int<br>
	 */
	int size();
	
	/**
	 * 
	 * 方法说明: 注册一个event节点<br>
	 * 输入参数: <br>
	 * 返回类型: boolean<br>
	 */
	boolean registerEventChain(IEventChain eventChain);
	
	/**
	 * 
	 * 方法说明: 获得一个event节点<br>
	 * 输入参数: client节点的名称<br>
	 * 返回类型: IEventChain<br>
	 */
	IEventChain getEventChain(String rootName);
	
	/**
	 * 
	 * 方法说明: 获得一个event节点<br>
	 * 输入参数: 注册时的次序<br>
	 * 返回类型: IEventChain<br>
	 */
	IEventChain getEventChain(int position);
}
