package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.common.share.util.ByteArrayStream;
import com.wellebex.t2sdk.common.share.util.ByteArrayUtil;
import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 客户端通句连接,仅作通信层面的连接,不负责T2的登录。
 * 
 */
public class ClientConnection {

    private long closeThreadPoolTimeout = 1000;   //关闭线程池的超时时间
    
	/**
	 * Fetched once when the class loads and shared by every connection.
	 */
	private static AbstractLogAdapter logAdapter = T2Services.getLogAdapter();	
	
	private ClientConnectionInfo clientConnectionInfo; 									//通信层面连接的一些参数
	private ClientEnvironment clientEnvironment;
	private Environment environment;													//系统相关的参数
	private EventReceive eventReceive;													//负责收发事件的类

	private int poolNumber;                                                             //池连接中的位置

	
	public static final int DEFAULT_REPAIR_TIME = 12*1000;			//连接发生错误时进行的发送重试时间，为12秒

	public static final int TYPE_UNKNOWN		= -1;	//未知
	public static final int TYPE_CLIENT			= 0;	//客户端
	public static final int TYPE_SERVER_NAMED	= 1;	//T2服务器
	public static final int TYPE_SERVER_NONAME	= 2;	//没有登录名的T2服务器

	public static final int NODE_TYPE_NONE		= 0;		//不是JRES节点的连接
	public static final int NODE_TYPE_JRES		= 1;		//是JRES连接
	
	//一般状态 : 
	public static final int STATUS_CANCLED		= -1;	//用户手动关闭,不再连接
	/**
	 * The helpers below compare statuses with >= and >, so the order -1 < 0 < 1 < 2 < 3 < 4 is
	 * part of their meaning. STATUS_CANCLED counts as not connected.
	 */
	public static final int STATUS_DISCONNECTED	= 0;	//该连接已经断开连接或未连接（连接或登录失败）
	public static final int STATUS_CONNECTED	= 1;	//该连接已经连接
	
	//连接池专用状态
	public static final int STATUS_T2_REGISTED	= 2;	//标记未GW注册登录成功
	public static final int STATUS_IDLE			= 3;	//该连接名未被使用
	public static final int STATUS_BUSY			= 4;	//该连接在忙
	
	/**
	 * Shares the value 0 with STATUS_DISCONNECTED, so an errored connection reads as disconnected
	 * and close() returns at once for it.
	 */
	public static final int STATUS_ERROR		= 0;	//该连接在错误
	
	protected int type				= -1;	//连接类型,值请参看 TYPE_* 常量
	protected int remoteNodeType	= 0;				//是否是JRES节点的连接,默认不是JRES节点的连接,值请参看 NODE_TYPE_NONE ,NODE_TYPE_JRES
	/**
	 * volatile makes each write visible to other threads, but the check-then-set steps in the mark
	 * methods are not made atomic by it.
	 */
	protected volatile int status = 0;
	protected String nodeName			= null;					//节点名
	protected int nodeNo			= -1;					//服务器的节点号,默认为-1
	protected int connectionNo=-1;                  //当前连接的流水号
	protected long connectedTime;							//连接时间
	protected String address;							    //连接地址
	protected int port;										//连接端口
	protected String remoteCharset="utf-8";					//远端的字符集，默认则为UTF-8
	
	/**
	 * Static and public, so a change applies to every connection.
	 */
	public static int SO_TIMEOUT = 2000;						//连接的超时时间
	
	private Socket clientSocket = null;						//连接的Socket
	
	private String connectionName;							/*连接名称,形式如:
															 客户端名#节点号#池中位置
															 */
	private int checkConnectionNum=0;						//检查连接可用性的次数，如果次数为0则可以进行发送。
	private int identityNo=0;								//连接的唯一标识
	
    //连接统计信息
    protected AtomicLong sendPackCount=new AtomicLong(0L);  //已发送包的数量
    protected AtomicLong recvPackCount=new AtomicLong(0L);  //已经收到包的数量
    protected AtomicLong sendDataSize=new AtomicLong(0L);   //已经发送的数据包的长度
    protected AtomicLong recvDataSize=new AtomicLong(0L);   //已经接收的数据包的长度
    
    protected long lastActiveTime=System.currentTimeMillis();                //最新活动时间(最后收包时间)      
    protected long lastDisconnTime=-1;                   //最后的断线时间
    protected long lastConnectTime=-1;                   //最后的连接时间
    
    protected int reconnCount=-1;                           //重连次数
	
	/**
	 * 构造方法
	 * @param identityNo 连接线程唯一ID
	 * @param poolNumber 在连接内的位置
	 * @param clientConnectionInfo 连接信息
	 * @param clientEnvironment 客户端的配置信息
	 * @param environment 全局配置信息
	 */
	public ClientConnection(int identityNo,int poolNumber, ClientConnectionInfo clientConnectionInfo,ClientEnvironment clientEnvironment,Environment environment) {
		this.poolNumber = poolNumber;
		this.clientConnectionInfo = clientConnectionInfo;
		this.environment = environment;
		this.clientEnvironment=clientEnvironment;
		this.nodeNo = clientConnectionInfo.getNodeNo();
		// The name built next has the form parentName#nodeNo#poolNumber. For example, client "c1",
		// node 3 and slot 0 give "c1#3#0".
		this.identityNo=identityNo;
		//connection name
		connectionName=clientEnvironment.getParentName()+'#'+clientConnectionInfo.getNodeNo()+"#"+poolNumber;//传入客户端名称
		this.address=clientConnectionInfo.getIp();
		this.port=clientConnectionInfo.getPort();
		status = STATUS_DISCONNECTED;
	}
	
	public ClientConnectionInfo getClientConnectionInfo() {
		return clientConnectionInfo;
	}

	public void setClientConnectionInfo(ClientConnectionInfo clientConnectionInfo) {
		this.clientConnectionInfo = clientConnectionInfo;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}


	/**
	 * 获取_状态
	 * @return int
	 */
	public int getStatus() {
		return this.status;
	}
	

	

	/**
	 * 获取节点名
	 * @return String
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * 获取节点号
	 * @return int
	 */
	public int getNodeNo() {
		return nodeNo;
	}


	/**
	 * 获取连接号
	 * @return int
	 */
	public int getConnectionNo() {
		return connectionNo;
	}

	

	/**
	 * 获取连接时间
	 * @return long
	 */
	public long getConnectedTime() {
		return connectedTime;
	}

	/**
	 * 获取最后活动时间
	 */
	public long getLastActiveTime() {
		// Reads the receiver's heartbeat time, not the lastActiveTime field, so start() must have
		// run first.
		return eventReceive.getHeartBeatBegin();
	}
	
	/**
	 * 是不是未连接
	 * @return boolean
	 */
	public boolean isDisconnected() {
		return (status == STATUS_DISCONNECTED);
	}

	/**
	 * 是不是已经连接
	 * @return boolean
	 */
	public boolean isConnected() {
		return (status == STATUS_CONNECTED);
	}

	/**
	 * 是不是已经连接
	 * @return boolean
	 */
	public boolean hasConnected() {
		// True for every state from CONNECTED upward, including the pool states IDLE and BUSY.
		return (status>= STATUS_CONNECTED);
	}

	/**
	 * 是不是已经注册
	 * @return boolean
	 */
	public boolean isRegistered() {
		return (status == STATUS_T2_REGISTED);
	}

	/**
	 * 是不是已经连接并进行了T2登录注册
	 * @return boolean
	 */
	public boolean hasRegisterd() {
		return (status>= STATUS_T2_REGISTED);
	}

	public boolean isIdle() {
		return (status == STATUS_IDLE);
	}

	public boolean isValid(){
		// Only IDLE and BUSY count as valid. A registered connection not yet marked idle does not.
		if (status > STATUS_T2_REGISTED)
			return true;
		else
			return false;
	}
	/**
	 * 设置_状态
	 * @return boolean
	 */
	public boolean markConnectionIdle() {
		// Only registered or pooled connections can become idle. Otherwise this returns false and
		// leaves the status alone.
		if(status>=STATUS_T2_REGISTED)
		{
			status = STATUS_IDLE;
			return true;
		}
		else
			return false;
	}

	public boolean markConnectionBusy(){
		if(status>=STATUS_T2_REGISTED)
		{
			status = STATUS_BUSY;
			return true;
		}
		else
			return false;			
	}

	public boolean markConnectionError(){
		// Returns true even when the status was left unchanged.
		if(status>=STATUS_T2_REGISTED)
		{
			status = STATUS_ERROR;
		}
		return true;
	}
	
	/**
	 * 启动连接
	 *
	 */	
	public void start() {
		//启动新的线程处理接收事件
		eventReceive = new EventReceive(clientConnectionInfo, clientEnvironment, environment, this);
		// Each call creates and starts a new receiver.
		eventReceive.start();
	}


	/**
	 * 停止并关闭连接
	 */
	public void stop() {
		cutThread();
		close();
	}
	
	/**
	 * 关闭连接
	 * 如果连接已经被关闭,则调用此方法无效
	 */
	public void close() {

		// Returns early when already disconnected, so repeated calls log once and keep the first
		// lastDisconnTime.
		if( isDisconnected() )
			return;
		
		status = STATUS_DISCONNECTED;
		// The field is copied to a local so a concurrent setClientSocket cannot swap it between
		// the null check and close.
		Socket clientSocket=this.clientSocket;
		if( clientSocket != null && !clientSocket.isClosed() ) {
			try {
				clientSocket.close();
			} catch (Exception ex) {
			}
		}
		
		lastDisconnTime=System.currentTimeMillis();
    	logAdapter.log(93, getConnectionName(),""+connectionNo);
	}

	
	/**
	 * 关闭连接
	 * 如果连接已经被关闭,则调用此方法无效
	 */
	public void close(String message) {


		if( isDisconnected() )
			return;
		// Unlike close(), this variant leaves lastDisconnTime unchanged.
		status = STATUS_DISCONNECTED;
		Socket clientSocket=this.clientSocket;
		if( clientSocket != null && !clientSocket.isClosed() ) {
			try {
				clientSocket.close();
			} catch (Exception ex) {
			}
		}
		
    	logAdapter.log("通信连接已经断开["+getConnectionName()+"] 原因["+message+"]");
	}
	
	/**
	 * 发送事件
	 * @param event 事件
	 * @throws EventException 事件异常
	 */
	public void send(IEvent event) throws EventException {

		Socket clientSocket=this.clientSocket;
	
		// When not connected, this waits 12 s and recurses once. checkConnectionNum makes the
		// nested attempt throw "100" if it also finds no connection, so the worst case blocks for
		// about 24 s.
		if( !hasConnected() || clientSocket == null ) {
			try {	//延时进行重试.
				Thread.sleep(DEFAULT_REPAIR_TIME);	
			} catch (InterruptedException e1) {
			}
			if(checkConnectionNum++!=0)
			{
				checkConnectionNum=0;
				logAdapter.log("connection closed !");
				throw new EventException("100", getConnectionName());
			}//end if
			
			try{
					send(event);	
				}//end try
				catch(EventException e2){
					checkConnectionNum=0;
					logAdapter.log("connection closed !");
					throw new EventException("100", getConnectionName());
				}
			checkConnectionNum=0;
			return;
		}//end if
		
		// Packing happens outside the socket lock, so only the write is serialised.
		byte[] sendBytes = packEvent(event);
		/*
		 * 发送锁定，确保同时只有一个进程在发送
		 */
		synchronized(clientSocket) {

			// Writing under the socket's monitor keeps frames from concurrent senders from
			// interleaving.
			try{
				OutputStream output = clientSocket.getOutputStream();
				output.write(sendBytes);
				output.flush();
			}//end try

			catch(IOException e){
				try {	//延时进行重试.
					// The retry sleeps and recurses while still holding the socket lock. Java
					// monitors are reentrant, so the nested send can lock it again, while other
					// senders on this socket wait.
					Thread.sleep(DEFAULT_REPAIR_TIME);	
				} catch (InterruptedException e1) {
				}
				
				if(checkConnectionNum++!=0)
				{
					checkConnectionNum=0;
					throw new EventException(e, "100", getConnectionName());
				}//end if
				
				try{
					send(event);	
				}//end try
				catch(EventException e2){
					checkConnectionNum=0;
					// A failed retry closes the connection before reporting "100".
					close();
					throw new EventException("100", getConnectionName());
				}

								
			}//end catch
			
		}//end sync

		if(sendBytes != null)
		{
			sendPackCount.incrementAndGet();
			sendDataSize.addAndGet(sendBytes.length);
		}
		
		// Reset so the next send starts with a fresh retry allowance.
		checkConnectionNum=0;
		
	}//Method Send end 

	/**
	 * 获取连接名
	 * @return String
	 */
	public String getConnectionName() {
		return connectionName;
	}

	
	/**
	 * 将事件打包转换成二进制数据数组
	 * @param event 事件
	 * @return byte[]	转换后的数据数据
	 * @throws EventException    打包出错时抛出
	 */
	protected byte[] packEvent(IEvent event) throws EventException {

		byte[] data;

		try {
			// Only CommonEvent_1 events can be packed. Others fail the cast and are reported as
			// "103".
			CommonEvent_1 event_1 = (CommonEvent_1)event;	
			ByteArrayStream tmpbuf = new ByteArrayStream(200);

			String charset = remoteCharset;
			//pack Event's data
			data = event_1.packAllAttributes(charset);

			//assemble
			byte[] check = ByteArrayUtil.intToByteArray_C(data.length);		//转换成C风格的字节数组顺序
			// Byte 0 of the header is replaced by the XOR of bytes 1 to 3. For example, bytes
			// 0x00, 0x01, 0x2C make byte 0 equal 0x2D.
			check[0] = (byte)(check[1]^check[2]^check[3]);					//异或算法
			tmpbuf.write(check);
			tmpbuf.write(data);
			
			//toByteArray
			byte[] buff = tmpbuf.toByteArray();
			return buff;
			
		}
		catch(Exception e) {
			throw new EventException(e, "103", EventUtils.getEventName(event));
		}
	}	

	/**
	 * 强行关断接收线程池线程
	 */
	private void cutThread() {
		// Requires start() to have run, since eventReceive is used directly.
		status = STATUS_DISCONNECTED;
		eventReceive.forceToStop();
		// Waits up to closeThreadPoolTimeout (1000 ms) for the receive pool to stop.
		eventReceive.executeThreadPool.stop(closeThreadPoolTimeout);
	}	
	
	/**
	 * 获取客户端SOCKET
	 * @return the clientSocket
	 */
	public Socket getClientSocket() {
		return this.clientSocket;
	}

	/**
	 * 设置客户端SOCKET
	 * @param clientSocket the clientSocket to set
	 */
	public void setClientSocket(Socket clientSocket) {
		this.clientSocket = clientSocket;
	}

	/**
	 * 设置状态
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取类型
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 远端使用的字符集
	 * @return String
	 */
	public String getRemoteCharset() {
		return remoteCharset;
	}

	/**
	 * 设置远端使用的字符集
	 * @param remoteCharset the remoteCharset to set
	 */
	public void setRemoteCharset(String remoteCharset) {
		this.remoteCharset = remoteCharset;
	}

	/**
	 * @return the poolNumber
	 */
	public int getPoolNumber() {
		return this.poolNumber;
	}

	/**
	 * @param poolNumber the poolNumber to set
	 */
	public void setPoolNumber(int poolNumber) {
		this.poolNumber = poolNumber;
	}

	/**
	 * @return the eventReceive
	 */
	public EventReceive getEventReceive() {
		return this.eventReceive;
	}

	/**
	 * @param eventReceive the eventReceive to set
	 */
	public void setEventReceive(EventReceive eventReceive) {
		this.eventReceive = eventReceive;
	}

	public int getCheckConnectionNum() {
		return checkConnectionNum;
	}

	public AtomicLong getSendPackCount() {
		return sendPackCount;
	}

	public void setSendPackCount(AtomicLong sendPackCount) {
		this.sendPackCount = sendPackCount;
	}

	public AtomicLong getRecvPackCount() {
		return recvPackCount;
	}

	public void setRecvPackCount(AtomicLong recvPackCount) {
		this.recvPackCount = recvPackCount;
	}

	public AtomicLong getSendDataSize() {
		return sendDataSize;
	}

	public void setSendDataSize(AtomicLong sendDataSize) {
		this.sendDataSize = sendDataSize;
	}

	public AtomicLong getRecvDataSize() {
		return recvDataSize;
	}

	public void setRecvDataSize(AtomicLong recvDataSize) {
		this.recvDataSize = recvDataSize;
	}

	public long getLastDisconnTime() {
		return lastDisconnTime;
	}

	public void setLastDisconnTime(long lastDisconnTime) {
		this.lastDisconnTime = lastDisconnTime;
	}

	public long getLastConnectTime() {
		return lastConnectTime;
	}

	public void setLastConnectTime(long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}

	public int getReconnCount() {
		return eventReceive.getReconnCount();
	}


	/**
	 * @param lastActiveTime the lastActiveTime to set
	 */
	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	
	public void recvPackCountIncrement(){
		
		this.recvPackCount.incrementAndGet();
		
	}

	public void recvDataSizeAddAndGet(Integer length){
		
		// The Integer is unboxed, so a null length throws NullPointerException.
		this.recvDataSize.addAndGet(length);
		
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public int getIdentityNo() {
		return identityNo;
	}	
	
}//class end
