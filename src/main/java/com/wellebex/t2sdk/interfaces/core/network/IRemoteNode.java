package com.wellebex.t2sdk.interfaces.core.network;

/**
 * <p><b>IRemoteNode</b>是对远程节点的抽象.</p>
 * <p>比如有个A系统，能通过CS的方式访问，你应该把A系统抽象为一个远程节点；而同样是A系统，能通过WS的方式访问，
 * 那么上面的两个方式应该抽象为两个不同的节点。而不是抽象为一个节点</p>
 */
public interface IRemoteNode {

	/**判断远程节点数据是否有效*/
	public boolean isValid() ;
	
	/**得到远程节点的名称，比如前置A公司, oracle库*/
	public String getNodeName() ;

	/**生成节点类型标识，一般是cs、ws等*/
	public int getNodeNo() ;

	/**远程节点关联的型号，比如前置与上联的channelService会有差别*/
	public String getAttachPlugin() ;
	
	/**远程节点的地址*/
	public String getAddress() ;

	/**远程节点的端口*/
	public int getPort() ;
	
	
}
