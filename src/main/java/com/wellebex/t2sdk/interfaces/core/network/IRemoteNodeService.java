package com.wellebex.t2sdk.interfaces.core.network;

import java.util.List;

/**
 * <p><b>IRemoteNodeService</b>是对远程节点服务的抽象</p>
 * <p>该接口提供注册、删除、查询远程节点的方法</p>
 */
public interface IRemoteNodeService {

	/**
	 * 注册一个节点，如果节点重复在注册时会返回false
	 * @param nodeName
	 * @param nodeNo
	 * @param attachPlugin
	 * @param nodeIp
	 * @param nodePort
	 */
	public boolean registerRemoteNode(String nodeName,int nodeNo,String attachPlugin,String nodeIp,int nodePort) ;

	/**
	 * 反注册一个节点，如果在nodeName=itest，type=cs的情况下没有，也会返回false
	 * @param ip
	 * @param port
	 */
	public boolean unRegisterRemoteNode(String ip,int port) ;
	
	/**
	 * 根据对端IP获取远程节点
	 * @param ip
	 */
	public String getRemoteNode(String ip) ;
	
	/**
	 * 根据对端IP、端口获取远程节点
	 * @param ip
	 * @param port
	 */
	public String getRemoteNode(String ip, int port) ;
	/**
	 * 获取所有远程结点
	 */
	public List<IRemoteNode> getAllRemoteNodeNames() ;
}
