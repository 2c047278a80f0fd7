package com.wellebex.t2sdk.interfaces.core.network;

/**
 * <p>
 * 获得远程节点服务端信息的接口.
 * <p>
 */
public interface IServerInfo {

	/**
	 * 得到本服务节点的名称，以系统名来表示
	 * @return
	 */
	public String getServerNodeName() ;

	/**
	 * 得到本服务节点的类型编号，这个类型在cepcore里面有专门的定义与判断
	 * @return
	 */
	public int getServerNodeNo() ;
}
