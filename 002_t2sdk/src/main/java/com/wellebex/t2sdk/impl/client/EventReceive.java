package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.core.pool.RestlessThreadExcutor;
import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.common.share.util.ByteArrayUtil;
import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.safe.SSLUtil;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.impl.util.CallBackSampleTask;
import com.wellebex.t2sdk.interfaces.share.event.EventType;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;
import com.wellebex.t2sdk.interfaces.share.pool.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 客户端请求
 * 
 * 
 */
class EventReceive {
	/**
	 * 客户端服务连接
	 */
	private ClientConnectionInfo connectionInfo;
	private Environment environment;
	private ClientEnvironment clientEnvironment;
	private ClientConnection clientConnection;

	/**
	 * 回调函数执行线程池
	 */
	protected RestlessThreadExcutor executeThreadPool;
	/**
	 * 连接管理线程，T2客户端位一个线程
	 */
	private T2ClientConnThread connThread = null;
	private static AbstractLogAdapter logAdapter = T2Services.getLogAdapter();

	/**
	 * 待应答的请求列表,正常时，长度为0
	 */
	private ConcurrentMap<Long, TransportEvent> eventRepository = new ConcurrentHashMap<Long, TransportEvent>();

	private long abandonedCount = 0;
	private byte[] abandonedCountLock = new byte[0];
	private byte[] connLock = new byte[0];

	/**
	 * 构造函数
	 * @param clientConnectionInfo
	 * @param clientEnvironment
	 * @param environment
	 * @param clientConnection
	 */
	public EventReceive(final ClientConnectionInfo clientConnectionInfo,
			final ClientEnvironment clientEnvironment,
			final Environment environment,
			final ClientConnection clientConnection) {
		super();
		this.clientEnvironment = clientEnvironment;
		this.connectionInfo = clientConnectionInfo;
		this.environment = environment;
		this.clientConnection = clientConnection;
	}
	
	public long getHeartBeatBegin() {
		return connThread.getHeartBeatBegin();
	}
	
	public int getReconnCount() {
		return connThread.getReconnCount();
	}
	
	public void forceToStop() {
		connThread.forceToStop();
	}
	/**
	 * 启动接收数据包的线程
	 *
	 */
	public void start() {
		connThread = new T2ClientConnThread();
		executeThreadPool = new RestlessThreadExcutor(environment
				.getSendPoolSize(), environment.getSenderQueueLength(),
				"t2sdk-eventReceiveThreadPool");
		executeThreadPool.start();
		connThread.start();
	}
	/**
	 * 当接收到事件
	 * @param event
	 * @throws EventException
	 */
	public void onEventReveived(IEvent event) throws EventException {

		long eventId = event
				.getIntegerAttributeValue("11");
		long sendId = event
				.getIntegerAttributeValue("12");

		if (EventType.isRequest(event.getEventType())) {
			if (sendId != 0
					&& environment.getCallBackMethods().get(sendId) != null) {

				if (!executeThreadPool.execute(new CallBackSampleTask(
						(String) environment.getCallBackMethods().get(sendId),
						event, new ClientSocket(clientConnection)))) {
					throw new EventException("81",
							EventUtils.getEventName(event));
				}
			} else if (environment.getCallBackMethods().get(new Long(0)) != null) {
				if (!executeThreadPool.execute(new CallBackSampleTask(
						(String) environment.getCallBackMethods()
								.get(new Long(0)), event, new ClientSocket(
								clientConnection)))) {
					throw new EventException("81",
							EventUtils.getEventName(event));
				}
			}
		}

		TransportEvent te = eventRepository.remove(eventId);
		if (te != null) {
			synchronized (te) {
				te.setResponse(event);
				te.notifyAll();
			}
		} else {
			synchronized (abandonedCountLock) {
				abandonedCount++;
			}
		}
	}
	/**
	 * 注册一个事件到容器中，为后面处理异步转同步提供支持
	 *
	 * @param request
	 * @return
	 */
	protected TransportEvent registerTransportEvent(final IEvent request)
			{
		if (request == null) {
			throw new NullPointerException("request 不能为空！");
		}
		long eventId = request
				.getIntegerAttributeValue("11");

		TransportEvent te = new TransportEvent(request, Thread.currentThread()
				.getName());

		eventRepository.put(eventId, te);

		return te;
	}
	/**
	 * 释放事件，用于处理异步转同步
	 *
	 * @param te
	 */
	protected void releaseEvent(TransportEvent te) {
		eventRepository.remove(te.getEventId());
	}
	/**
	 * 获得等待事件数
	 *
	 * @return
	 */
	public long getWaitingCount() {
		return eventRepository.size();
	}

	public Map<Long, TransportEvent> getEventRepository() {
		return eventRepository;
	}

	public long getAbandonedCount() { 
		return abandonedCount;
	}
	
	private class T2ClientConnThread extends Thread {
		private ClientConnectionInfo connectionInfo;
		private Environment environment;
		private volatile boolean isActive = false ;
		
		private long heartBeatBegin;
		private static final int HB_NORMAL = 0;
		private static final int HB_COUNT  = 1;
		private int heartBeatMode = HB_NORMAL;

		private int reconnCount = 0;
		
		/**
		 * 构造函数
		 */
		public T2ClientConnThread() {
			this.connectionInfo = EventReceive.this.connectionInfo;
			this.environment = EventReceive.this.environment;

			this.setName("client#"
					+ EventReceive.this.clientConnection.getConnectionName());
		}

		@Override
		public void start() {
			isActive = true;
			super.start();
		}

		@Override
		public void run() {
			while (isActive) {
				// 断开后自动重连接
				if (EventReceive.this.clientConnection.isDisconnected()) {
					if (reconnCount >= 1) {
						try {
							sleep(environment.getReconnInterval() * 1000);
						} catch (InterruptedException e) {
							// do nothing
						}
					}
					createConnection();
				} else {
					commonReadEvent();
				}
			}
		}

		/**
		 * 建立客户端连接
		 */
		public void createConnection() {
			synchronized (connLock) {
				reconnCount++;

				establishConnection();
				
				// 连接成功，注册连接
				if (EventReceive.this.clientConnection.isConnected() && registerT2Connection()) {

					// reset autoconnect counter
					reconnCount = 0;

					// initialize heart beat counter
					heartBeatBegin = System.currentTimeMillis();
	
					EventReceive.this.clientConnection.markConnectionIdle();
					logAdapter.log(105,
							EventReceive.this.clientConnection
									.getConnectionName(),
							EventReceive.this.clientConnection.getClientSocket().getInetAddress().toString(),
							EventReceive.this.clientConnection
									.getClientSocket().getPort() + "");

					EventReceive.this.clientConnection
							.setLastConnectTime(System.currentTimeMillis());
					
					reconnCount++;
				}
				
				EventReceive.this.clientConnection
				.setLastConnectTime(System.currentTimeMillis());
			}
		}

		public void notifyToStop() {
			isActive = false;
		}
		
		public void forceToStop() {
			isActive = false;
			try {
				super.stop();
			} catch(Throwable e) {
			}
		}

		/**
		 * 建立socket连接
		 * @return
		 */
		protected boolean establishConnection() {
			EventReceive.this.clientConnection.close();
			EventReceive.this.clientConnection.setClientSocket(null);
			try {
				EventReceive.this.clientConnection.setClientSocket(getSocket());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (EventReceive.this.clientConnection.getClientSocket() != null) {
				EventReceive.this.clientConnection
					.setStatus(1);
				return true;
			}
			EventReceive.this.clientConnection
					.setStatus(0);
			return false;
		}

		/**
		 * 返回用于连接的socket对象
		 * @return
		 * @throws IOException
		 */
		private Socket getSocket() throws IOException {
			InetAddress remoteInetAddr = null;
			Socket socket;
			
			try {
				remoteInetAddr = InetAddress.getByName(connectionInfo.getIp());
			} catch (UnknownHostException e) {
				logAdapter.log(100,
						EventReceive.this.clientConnection.getConnectionName(),
						connectionInfo.getIp());
				return null;
			}
			
			try {
				if (clientEnvironment.getClientSafeLevel() == SafeLevel.SSL) {   //是否为SSL安全等级
					socket = getSSLSocket(connectionInfo.getIp());
				} else {
					socket = new Socket(remoteInetAddr, connectionInfo.getPort());  //根据ip实例化socket
					socket.setKeepAlive(true);
					socket.setSoTimeout(environment.getSocketSOTimeout());
					socket.setReceiveBufferSize(environment.getClient_SO_RCVBUF());
					socket.setSendBufferSize(environment.getClient_SO_SNDBUF());
				}
			} catch (IOException e) {
				logAdapter.log(101,
						EventReceive.this.clientConnection.getConnectionName(),
						remoteInetAddr.toString(), connectionInfo.getPort() + "");
				socket = null;
			}
			return socket;
		}

		/**
		 * 注册连接
		 * @return
		 */
		protected boolean registerT2Connection() {
			
			boolean result = false;

			IEvent request = makeRegisterEvent();  //建立注册事件请求
			try {
				EventReceive.this.clientConnection.send(request);  //发送请求
			} catch (EventException e) {
				logAdapter.log("send t2-register pack error");
				return result;
			}

			IEvent response = readEvent();//读取响应事件

			String errorInfo = null;
			/* Event处理：如果返回的Event为应答，且功能号为32（注册）
			 * 	返回码为0，错误码为null或者"0"时，result = true
			 * 	节点类型（75）为"1"时，remoteCharset = UTF-8 type = 1
			 * 	否则 remoteCharset = GBK type = 0
			 * 否则false
			 */
			if (response != null) {
				int eventType = response.getEventType();  //获取Event类型
				if (eventType == 3  //为应答事件
						&& "32".equals(response.getServiceAlias())) {  //为注册事件 
					int returnCode = response.getReturnCode();   //获得事件返回码
					String errorNo = response.getErrorNo();   //获得事件错误码
					errorInfo = response.getErrorInfo();   //获得错误信息
					if (returnCode == 0 && (errorNo == null || "0".equals(errorNo))) {
						result = true;
						String strNodeType = response.getStringAttributeValue("75");
						if(strNodeType != null && "1".equals(strNodeType)) {
							EventReceive.this.clientConnection.setType(1);
							EventReceive.this.clientConnection
								.setRemoteCharset("UTF-8");
						} else {
							EventReceive.this.clientConnection.setType(0);
							EventReceive.this.clientConnection
								.setRemoteCharset("GBK");
						}
					}
				}
			}

			if (result) {
				// LOGINED
				EventReceive.this.clientConnection
					.setStatus(2);
			} else {
				// ERROR
				EventReceive.this.clientConnection.close(errorInfo);
			}
	
			return result;
		}

		/**
		 * 读取事件
		 * @return
		 */
		protected IEvent readEvent() {
			// 注册时同步读取应答
			int length = readHead();
			
			if (length > 0) {
				return readBody(length);
			} else {
				return null;
			}
		}

		//读取事件头（长度为4）及事件体，并交给解析任务处理
		protected int commonReadEvent() {
			// 为异步线程时使用
			int length = readHead();

			if (length > 0) {
				return commonReadBody(length);
			} else {
				return 0;
			}
		}

		/**
		 * 读取事件头
		 * @return
		 */
		private int readHead() {
			int length = -1;

			// 检索Pack头标志
			byte[] head = new byte[4];
			try {
				readData(EventReceive.this.clientConnection.getClientSocket()
						.getInputStream(), head, 0, 4);
			} catch (IOException e) {
				logAdapter.log(102,
						EventReceive.this.clientConnection.getConnectionName(),
						e.getMessage());
				EventReceive.this.clientConnection.close();
				return length;
			}

			// 校验码
			if (head[0] == (byte) (head[1] ^ head[2] ^ head[3])) {
				// 清除校验字节后解析包体长度
				head[0] = 0;
				length = ByteArrayUtil.byteArrayToInt_C(head, 0);
				if (length <= 0) {
					logAdapter.log(102,
							EventReceive.this.clientConnection.getConnectionName(),
							"invalid pack-body size:" + length);
					EventReceive.this.clientConnection.close();
					return -1;
				}
				return length;
			} else {
				logAdapter.log(102,
						EventReceive.this.clientConnection.getConnectionName(),
						"pack-head varified error");
				EventReceive.this.clientConnection.close();
				return length;
			}
		}

		/**
		 * 读取事件体
		 * @param length
		 * @return
		 */
		private IEvent readBody(int length) {
			IEvent event = null;
			// 读pack包内容
			byte[] buf = new byte[length];
			try {
				readData(EventReceive.this.clientConnection.getClientSocket()
						.getInputStream(), buf, 0, length);
			} catch (IOException e) {
				logAdapter.log(103,
						EventReceive.this.clientConnection.getConnectionName(),
						e.getMessage());
				EventReceive.this.clientConnection.close();
				return event;
			}
			try {
				
				String remoteCharset = EventReceive.this.clientConnection
					.getRemoteCharset();
				
				event = new CommonEvent_1(buf, remoteCharset);

				EventReceive.this.clientConnection.recvPackCountIncrement();
				EventReceive.this.clientConnection.recvDataSizeAddAndGet(length + 4);
				return event;
			} catch (Exception e) {
				logAdapter.log(104,
						EventReceive.this.clientConnection.getConnectionName());
				return event;
			}
		}
		
		/**
		 * 读取事件，读取后交给解析任务处理
		 * @param length
		 * @return
		 */
		private int commonReadBody(int length) {
			byte[] buf = new byte[length];
			try {
				readData(EventReceive.this.clientConnection.getClientSocket()
						.getInputStream(), buf, 0, length);
			} catch (IOException e) {
				logAdapter.log(103,
						EventReceive.this.clientConnection.getConnectionName(),
						e.getMessage());
				EventReceive.this.clientConnection.close();
				return -1;
			}
			EventReceive.this.clientConnection.recvPackCountIncrement();
			EventReceive.this.clientConnection.recvDataSizeAddAndGet(length + 4);
			new ParsePackageTask(buf).run();
			return length;
		}

		/**
		 * 建立SSL连接，失败时返回null
		 * @param hostAddress
		 * @return
		 */
		private Socket getSSLSocket(String hostAddress) {
			SSLSocket sslSocket = null;
			try {
				SSLSocketFactory factory = SSLUtil.getSSLContext(
						clientEnvironment.getClientSSLParameter())
						.getSocketFactory();
				sslSocket = (SSLSocket) factory.createSocket(hostAddress,
						connectionInfo.getPort());
				String[] protocols = new String[1];
				protocols[0] = "SSLv3";
				sslSocket.setEnabledProtocols(protocols);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sslSocket;
		}

		private class ParsePackageTask extends Task {
			private byte[] data;

			public ParsePackageTask(byte[] data) {
				this.data = data;
			}
			
			/**
			 * 
			 * 处理Event
			 */
			public void run() {
				try {
					long startUnpackTime = System.nanoTime();

					String remoteCharset = EventReceive.this.clientConnection
						.getRemoteCharset();
					
					IEvent event = new CommonEvent_1(data, remoteCharset);

					long endUnpackTime = System.nanoTime();
					if (event != null) {
						// common响应和异步同时使用.
						event.addTimestamp(startUnpackTime, "unpack by "
								+ Thread.currentThread().getName());

						event.addTimestamp(endUnpackTime, "unpacked by "
								+ Thread.currentThread().getName());
						
						int eventType = event.getEventType();

						String functionId = event.getServiceAlias();
						if (functionId != null) {
							if (functionId
									.equals("33")) {
								if (eventType == 0
										|| eventType == 2) {
									responseHeartBeat();
								}
								heartBeatMode = HB_NORMAL;
								heartBeatBegin = System.currentTimeMillis();

								return;
							} else if (functionId.equals("32")) {
								// SHOULD NOT BE HERE
								return;
							}
						}
						
						//既不是心跳包也不是注册包
						onEventReveived(event);
					}
				} catch (Exception e) {}
			}
		}

		/**
		 * 循环读取直到读满readByteLength个byte后返回0；
		 * 长时间读不到数据时发送心跳包检测连接，检测失败则抛出IOException
		 * @param inputStream
		 * @param data
		 * @param arrayStartIndex
		 * @param readByteLength
		 * @return
		 */
		private int readData(InputStream inputStream, byte[] data,
				int arrayStartIndex, int readByteLength) throws IOException {
			int count = 0;
			
			while(true) {
				long heartBeatTimeout = environment.getHeartBeatTime() * 500;

				count = 0;
				
				try {
					count = inputStream.read(data, arrayStartIndex,
							readByteLength);
				} catch (IOException e1) {
					if ( !(e1 instanceof SocketTimeoutException) ) {
						throw e1;
					}
				}

				if (count == -1) {
					throw new IOException("1_ InputStream.read() return -1");
				} else if (count == readByteLength) {
					return 0;
				} else
					arrayStartIndex += count;
				readByteLength -= count;
				
				//0) 更新心跳区间 count
				if (count != 0) {
					heartBeatBegin = System.currentTimeMillis();
				}

				else {
					//1) 心跳
					// 一定时间内没有读到字节（读超时）
					long heartBeatNow = System.currentTimeMillis();
					if((heartBeatNow - heartBeatBegin) >= heartBeatTimeout) {
						
						if(heartBeatMode == HB_NORMAL) {
							heartBeatMode = HB_COUNT;
							
							// 更新心跳区间
							heartBeatBegin = System.currentTimeMillis();
							
							if(environment.isDebugMode()) {
								logAdapter.log("connection["
										+ EventReceive.this.clientConnection
											.getConnectionName()
										+ "] sent heart beat package to test connection whether is ok");
							}
							sendHeartBeat();
						} else if(heartBeatMode == HB_COUNT) {
							heartBeatMode = HB_NORMAL;
							
							// 心跳检测失败，视为连接断开
							// 更新心跳区间
							heartBeatBegin = System.currentTimeMillis();
							
							throw new IOException("heart beat test failed");
						}
					}
				}
			}
		}

		/**
		 * 发送心跳包
		 */
		private void sendHeartBeat() {
			logAdapter.log("sendHeartBeat...");
			IEvent heartBeat = ContextUtil.getServiceContext().getEventFactory().getEventByAlias("33", 2);

			try {
				EventReceive.this.clientConnection.send(heartBeat);
			} catch (EventException e) {
				logAdapter.log("send heart-beat pack error");
			}
		}

		private void responseHeartBeat() {
			synchronized (EventReceive.this.clientConnection.getClientSocket()) {
				try {
					byte[] response = { 9, 0, 0, 9, '3', '=', '3', 0, '5',
							'=', '3', '3', 0 };
					EventReceive.this.clientConnection.getClientSocket()
							.getOutputStream().write(response);
					EventReceive.this.clientConnection.getClientSocket()
							.getOutputStream().flush();
				} catch (Exception e) {
					logAdapter
							.log("response heart-beat pack error");
					EventReceive.this.clientConnection.close();
				}
			}
		}

		/**
		 * 构造注册事件
		 * @return
		 */
		private IEvent makeRegisterEvent() {
			//获取上下文工厂，用以根据功能号、类型创建新的事件
			IEvent registEvent = ContextUtil.getServiceContext()
					.getEventFactory().getEventByAlias(
							"32", 2);
			//设置服务名称
			String localServerName = environment.getLocalServerName();
			if (localServerName != null && localServerName.trim().length() != 0) {
				registEvent.setStringAttributeValue(
						"30", environment
								.getLocalServerName()
								+ "_"
								+ clientEnvironment.getParentName()
								+ "#"
								+ EventReceive.this.clientConnection
										.getIdentityNo());
			}
			//设定licenseNo
			registEvent.setStringAttributeValue("31",
					clientEnvironment.getLicenseNo());

			registEvent.setStringAttributeValue("57", "1");
			
			// 节点类型
			registEvent.setStringAttributeValue("75", "1");
			
			return registEvent;
		}
		
		public long getHeartBeatBegin() {
			return heartBeatBegin;
		}
		
		public int getReconnCount() {
			return reconnCount;
		}
	}
}
