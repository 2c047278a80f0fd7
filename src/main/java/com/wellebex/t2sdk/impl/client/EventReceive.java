/*
 * Runs the receive side of one ClientConnection: a T2ClientConnThread loops, reconnecting while
 * the connection is down and otherwise reading one framed packet at a time. Connecting opens a
 * plain or TLS socket, performs a password handshake that sets the Blowfish session cipher when
 * the safe level is PWD, then sends a registration event and reads its reply on the same thread.
 * Every packet read in the loop goes to ParsePackageTask, which answers heartbeats, echoes
 * message-center heartbeats, routes alias-less events of type above 3 to processMDBEvent and
 * passes the rest to onEventReveived. That method completes a waiting sendReceive through the
 * shared TransportControl or submits a callback task to executeThreadPool, so start must run
 * before any packet is handled.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.core.pool.RestlessThreadExcutor;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.dataset.MapWriter;
import com.wellebex.t2sdk.common.share.event.CommonEvent;
import com.wellebex.t2sdk.common.share.util.ByteArrayUtil;
import com.wellebex.t2sdk.common.share.util.EventUtils;
import com.wellebex.t2sdk.common.share.util.StringUtil;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.pwd.PwdParameter;
import com.wellebex.t2sdk.impl.reliable.ReliableBody;
import com.wellebex.t2sdk.impl.safe.SSLUtil;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.impl.util.CallBackSampleTask;
import com.wellebex.t2sdk.impl.util.HSBlowfish;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.EventType;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 提供Event网络收发服务
 * 主动发送注册信息，生成连接
 */
class EventReceive {

    /**
     * Attribute key under which ParsePackageTask stores the body bytes of each parsed packet,
     * after any decryption, on the event itself.
     */
    public static final String EVENT_DATA = "jres#EVENT_DATA";

    /**
     * Read once from the connection info; when true, events carrying the TAG_MSG_CENTER_HEARTBEAT
     * alias are turned into responses and sent straight back.
     */
    private final boolean isMsgCenterMode;

    /**
     * Service alias compared in ParsePackageTask, and only in message-center mode.
     */
    private final String TAG_MSG_CENTER_HEARTBEAT = "620000";

    private T2ClientConnThread connThread = null; // 保持一个连接的连接线程（连接管理线程，T2客户端位一个线程）

    /**
     * 日志记录接口的引用
     */
    private static AbstractLogAdapter logAdapter = T2Services.getLogAdapter();

    /**
     * 连接
     */
    private ClientConnection clientConnection;

    /**
     * 连接环境参数
     */
    private ClientEnvironment clientEnvironment;

    /**
     * 连接信息
     */
    private ClientConnectionInfo connectionInfo;

    /**
     * 连接池参数
     */
    private Environment environment;

    /**
     * 执行线程池
     */
    protected RestlessThreadExcutor executeThreadPool;

    /**
     * 丢弃包计数
     */
    private long abandonedCount = 0;

    /**
     * Guards the increment of abandonedCount in onEventReveived.
     */
    private byte[] abandonedCountLock = new byte[0];

    /**
     * Serializes createConnection, so socket setup, handshake and registration for this object
     * never overlap.
     */
    private byte[] connLock = new byte[0];

    /**
     * Session cipher set by registerPwdConnection; readBody and commonReadBody decrypt bodies with
     * it under SafeLevel.PWD.
     */
    private HSBlowfish blowfish;


    /**
     * This getter and getReconnCount read fields of connThread, which only exists after start, so
     * calling them earlier throws NullPointerException.
     */
    public long getHeartBeatBegin() {
        return connThread.heartBeatBegin;
    }


    public int getReconnCount() {
        return connThread.reconnCount;
    }

    public EventReceive(ClientConnectionInfo clientConnectionInfo, ClientEnvironment clientEnvironment, Environment environment, ClientConnection clientConnection) {
        this.clientEnvironment = clientEnvironment;
        connectionInfo = clientConnectionInfo;
        this.environment = environment;
        this.clientConnection = clientConnection;
        isMsgCenterMode = clientConnectionInfo.isMsgCenter();

    }


    /**
     * Delegates to the connection thread and, like the getters, needs start to have run first.
     */
    public void forceToStop() {
        connThread.forceToStop();
    }


    public void start() {
        // 启动连接线程
        connThread = new T2ClientConnThread();
        // The pool is created and started before the connection thread, so it can accept callback
        // tasks from the first packet onwards.
        executeThreadPool = new RestlessThreadExcutor(environment.getSendPoolSize(), environment.getSenderQueueLength(), "t2sdk-eventReceiveThreadPool");
        executeThreadPool.start();
        // 发起连接
        connThread.start();
    }

    /**
     * 处理收到的事件，交给同步等待方或异步回调
     *
     * @param event
     * @throws EventException
     */
    public void onEventReveived(IEvent event) throws EventException {

        long eventId = event.getIntegerAttributeValue(EventTagdef.TAG_EVENT_ID);
        long sendId = event.getIntegerAttributeValue(EventTagdef.TAG_SENDERID);

        // Dispatch by sender id: -1 with a callback under -1 and no pending entry goes to that
        // callback; an answer with id 0 or below completes a waiting sendReceive; an answer with a
        // positive id goes to the callback under that id; a request with id 0 or above goes to the
        // callback under 0. Anything else is dropped, and a refused task becomes
        // CEPCORE_REJECT_EVENT, which ParsePackageTask logs.
        if ((sendId == -1L) && environment.getCallBackMethods().get(new Long(-1L)) != null
                && !clientConnection.getTransportControl().getEventRepository().containsKey(eventId)) {
            // 异步发送，异步接收
            if (!executeThreadPool.execute(new CallBackSampleTask(environment.getCallBackMethods().get(new Long(-1L)), event,
                    new ClientSocket(clientConnection), environment.getCallBackMethodInstance()))) {
                // 线程池拒绝执行任务
                throw new EventException(EventError.CEPCORE_REJECT_EVENT, EventUtils.getEventName(event));
            }
        } else if (EventType.isAnswer(event.getEventType()) && sendId <= 0) {
            // 同步发送，同步接收
            TransportEvent te = clientConnection.getTransportControl().getEventRepository().remove(eventId);
            // The entry is removed rather than read, so each reply completes at most one waiting
            // sendReceive.
            if (te != null) {
                // Setting the response and notifying under the TransportEvent's lock pairs with
                // sendReceive, which checks and waits under the same lock, so the wake-up cannot
                // be missed.
                synchronized (te) {
                    te.setResponse(event);
                    te.notifyAll();
                }
            } else {
                // An answer with no pending entry, such as one arriving after its sendReceive gave
                // up, is only counted.
                synchronized (abandonedCountLock) {
                    abandonedCount++;
                }
            }
        } else if (EventType.isAnswer(event.getEventType()) && sendId > 0
                && environment.getCallBackMethods().get(sendId) != null) {
            // 异步发送，异步接收
            if (!executeThreadPool.execute(new CallBackSampleTask(environment.getCallBackMethods().get(sendId), event,
                    new ClientSocket(clientConnection), environment.getCallBackMethodInstance()))) {
                // 线程池拒绝执行任务
                throw new EventException(EventError.CEPCORE_REJECT_EVENT, EventUtils.getEventName(event));
            }
        } else if (EventType.isRequest(event.getEventType()) && sendId >= 0
                && environment.getCallBackMethods().get(new Long(0L)) != null) {
            // 收到服务器端主动的请求包
            if (!executeThreadPool.execute(new CallBackSampleTask(environment.getCallBackMethods().get(new Long(0L)), event, new ClientSocket(clientConnection),
                    environment.getCallBackMethodInstance()))) {
                // 线程池拒绝执行任务
                throw new EventException(EventError.CEPCORE_REJECT_EVENT, EventUtils.getEventName(event));
            }
        }
    }

    /**
     * Number of answers that found no pending sendReceive entry since this object was created.
     */
    public long getAbandonedCount() {
        return abandonedCount;
    }


    /**
     * 连接线程类
     */
    private class T2ClientConnThread extends Thread {

        /**
         * Set in run so forceToStop can interrupt the thread that is actually looping.
         */
        private Thread runThread;

        private ClientConnectionInfo connectionInfo;

        private Environment environment;

        /**
         * volatile so notifyToStop and forceToStop, called from other threads, end the loop at its
         * next check.
         */
        private volatile boolean isActive = false;

        /**
         * Time of the last sign of life (registration, received bytes, a heartbeat sent or
         * received); readData measures idle time from it.
         */
        private long heartBeatBegin;
        /** 正常时 */
        private static final int HB_NORMAL = 0;
        /** 发了一次心跳包 */
        private static final int HB_COUNT = 1;

        /**
         * Stays HB_NORMAL until a heartbeat is sent after an idle period; a second idle period
         * while in HB_COUNT makes readData throw and the connection drop.
         */
        private int heartBeatMode = HB_NORMAL;

        /**
         * Counts connect attempts; a successful registration resets it to 0 and then bumps it to
         * 1, so the very first attempt connects at once and every later reconnect waits first.
         */
        private int reconnCount = 0;

        private ParsePackageTask packageTask;

        public T2ClientConnThread() {
            connectionInfo = EventReceive.this.connectionInfo;
            environment = EventReceive.this.environment;
            packageTask = new ParsePackageTask();
            setName("client#" + EventReceive.this.clientConnection.getConnectionName());
        }

        /**
         * isActive is set before the thread starts, so run's loop condition already holds when it
         * begins.
         */
        public void start() {
            isActive = true;
            super.start();
        }

        public void run() {
            runThread = Thread.currentThread();
            // In interrupt mode an interrupt ends the loop even during the reconnect sleep;
            // otherwise only isActive stops it and an interrupted sleep simply goes on to
            // reconnect.
            if (environment.getStopMode().equals(Environment.STOP_MODE_INTERRUPT)) {
                try {
                    while (isActive && !Thread.interrupted()) {
                        if (EventReceive.this.clientConnection.isDisconnected()) {
                            // Marking the session not safe before reconnecting makes readBody skip
                            // decryption while the next password handshake is read.
                            EventReceive.this.clientConnection.setSafeConnected(false);
                            // The interval is in seconds: a setting of 3 sleeps 3000 ms before the
                            // attempt.
                            if (reconnCount >= 1)
                                sleep(environment.getReconnInterval() * 1000);
                            createConnection();
                        } else {
                            // Reads and dispatches one packet; read failures close the connection
                            // inside the read methods.
                            commonReadEvent();
                        }
                    }
                } catch (InterruptedException e) {
                }
            } else {
                while (isActive) {
                    if (EventReceive.this.clientConnection.isDisconnected()) {
                        EventReceive.this.clientConnection.setSafeConnected(false);
                        if (reconnCount >= 1) {
                            try {
                                sleep(environment.getReconnInterval() * 1000);
                            } catch (InterruptedException e) {
                            }
                        }
                        createConnection();
                    } else {
                        commonReadEvent();
                    }
                }
            }
        }

        public void createConnection() {
            // 串行建连
            synchronized (connLock) {
                // Counted before trying, so a failed attempt leaves the count at 1 or more and the
                // next pass sleeps first.
                reconnCount++;
                establishConnection();
                if (EventReceive.this.clientConnection.isConnected()) {
                    boolean goingOn = false;
                    // Under SafeLevel.PWD the password handshake must succeed before registration
                    // is tried; at other levels registration follows the socket directly.
                    if (EventReceive.this.clientEnvironment.getClientSafeLevel() == SafeLevel.PWD) {
                        if (!registerPwdConnection()) {
                            logAdapter.log("pwd register error");
                            EventReceive.this.clientConnection.setSafeConnected(false);
                        } else {
                            EventReceive.this.clientConnection.setSafeConnected(true);
                            goingOn = true;
                        }
                    } else {
                        goingOn = true;
                    }

                    if (goingOn) {
                        if (registerT2Connection()) {
                            // Reset and heartbeat baseline are set only after the server accepted
                            // the registration.
                            reconnCount = 0;
                            heartBeatBegin = System.currentTimeMillis();
                            heartBeatMode = HB_NORMAL;
                            // Only a registered connection is marked idle, which lets ClientImpl
                            // lend it out.
                            EventReceive.this.clientConnection.markConnectionIdle();
                            logAdapter.log(105,
                                    EventReceive.this.clientConnection.getConnectionName(),
                                    EventReceive.this.clientConnection.getClientSocket().getInetAddress().toString(),
                                    ""
                                            + EventReceive.this.clientConnection.getClientSocket().getPort());
                            EventReceive.this.clientConnection.setLastConnectTime(System.currentTimeMillis());
                            reconnCount++;//重连次数加1
                        }
                    }
                    //连接成功
                    if (EventReceive.this.clientConnection.hasRegisterd() && EventReceive.this.clientEnvironment.getStateListen() != null) {
                        EventReceive.this.clientEnvironment.getStateListen().onConnected(EventReceive.this.clientEnvironment.getParentName());
                    }
                }
                //设置上次重连时间
                EventReceive.this.clientConnection.setLastConnectTime(System.currentTimeMillis());
            }
        }

        public void notifyToStop() {
            isActive = false;
        }

        public void forceToStop() {
            isActive = false;
            // Interrupt mode interrupts the running thread to break it out of sleeps and blocking
            // waits.
            if (environment.getStopMode().equals(Environment.STOP_MODE_INTERRUPT)) {
                if (runThread != null) {
                    runThread.interrupt();
                }
            } else {
                try {
                    // 先等线程自行退出，仍存活时再强制停止
                    join(100);
                    // Otherwise the thread gets 100 ms to leave its loop on its own before
                    // Thread.stop is used; any Throwable from join or stop is swallowed.
                    if (isAlive()) {
                        stop();
                    }
                } catch (Throwable e) {
                }
            }
        }

        /**
         * 建立T2网络连接,连接失败，socket为null
         */
        protected boolean establishConnection() {
            //如果网络连接已经存在，则先关闭网络连接
            EventReceive.this.clientConnection.close();

            //清空原socket
            EventReceive.this.clientConnection.setClientSocket(null);

            // A failed connect leaves the socket null from the step above, which selects
            // STATUS_DISCONNECTED below; an existing socket was closed first so it is never leaked
            // on reconnect.
            try {
                EventReceive.this.clientConnection.setClientSocket(getSocket());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (EventReceive.this.clientConnection.getClientSocket() != null) {
                EventReceive.this.clientConnection.setStatus(ClientConnection.STATUS_CONNECTED);
                return true;
            } else {
                EventReceive.this.clientConnection.setStatus(ClientConnection.STATUS_DISCONNECTED);
                return false;
            }
        }

        /**
         * 建立网络连接
         *
         * @return
         * @throws IOException
         */
        private Socket getSocket() throws IOException {
            InetAddress hostAddress = null;
            Socket clientSocket = null;
            //解析服务器IP地址
            try {
                // Resolution failure is logged and returns null without trying to connect.
                hostAddress = InetAddress.getByName(connectionInfo.getIp());
            } catch (UnknownHostException e) {
                logAdapter.log(100,
                        EventReceive.this.clientConnection.getConnectionName(), connectionInfo.getIp());
                return null;
            }

            //建立网络连接
            try {
                // The SSL path connects by host name through getSSLSocket and applies the socket
                // options only if a socket came back; the plain path connects to the resolved
                // address.
                if (EventReceive.this.clientEnvironment.getClientSafeLevel() == SafeLevel.SSL) {
                    clientSocket = getSSLSocket(connectionInfo.getIp());
                    if (clientSocket != null) {
                        clientSocket.setKeepAlive(true);
                        // The SO timeout makes blocking reads end with SocketTimeoutException,
                        // which readData treats as idle time for its heartbeat checks.
                        clientSocket.setSoTimeout(environment.getSocketSOTimeout());
                        clientSocket.setReceiveBufferSize(environment.getClient_SO_RCVBUF());
                        clientSocket.setSendBufferSize(environment.getClient_SO_SNDBUF());
                    }
                } else {
                    clientSocket = new Socket(hostAddress, connectionInfo.getPort());
                    clientSocket.setKeepAlive(true);
                    clientSocket.setSoTimeout(environment.getSocketSOTimeout());
                    clientSocket.setReceiveBufferSize(environment.getClient_SO_RCVBUF());
                    clientSocket.setSendBufferSize(environment.getClient_SO_SNDBUF());
                }

            } catch (IOException e) {
                // A connect or option failure is logged with the resolved address and port, and
                // null is returned as a failed connect.
                logAdapter.log(101,
                        EventReceive.this.clientConnection.getConnectionName(), hostAddress.toString(), ""
                                + connectionInfo.getPort());
                clientSocket = null;
            }
            return clientSocket;
        }

        //pwd连接注册
        private boolean registerPwdConnection() {
            PwdParameter pwdParam = EventReceive.this.clientEnvironment.getPwdParameter();
            IEvent regEvent;
            //写包
            try {
                regEvent = makeSafeConnectRequest();
                EventReceive.this.clientConnection.send(regEvent);
            } catch (Exception e) {
                logAdapter.log("registerPwdConnection has error for[" + e.getMessage() + "]");
                EventReceive.this.clientConnection.close(e.getMessage());
                return false;
            }

            //收包并设置加密密钥
            String errorInfo = "";
            // The handshake reply is read on this thread before the read loop runs, so
            // ParsePackageTask never sees it.
            IEvent response = readEvent();
            if (response != null) {
                //检查服务端返回的处理情况
                String errorNo = response.getErrorNo();
                // An error number that is null or "0" counts as success.
                if (errorNo == null || errorNo.equals("0")) {
                    //获取服务端发过来的密钥
                    byte[] dataKey = response.getByteArrayAttributeValue(EventTagdef.TAG_DATA_PWD);
                    if (dataKey != null) {
                        // Only a 16-byte key is accepted; it is decrypted with the communication
                        // password and becomes the session cipher for later bodies.
                        if (dataKey.length == 16) {
                            try {
                                byte[] commKey = HSBlowfish.decode(dataKey, pwdParam.getCommPwd());
                                HSBlowfish blowfish = new HSBlowfish(commKey);
                                EventReceive.this.blowfish = blowfish;
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorInfo = e.getMessage();
                            }
                        } else {
                            errorInfo = "Key length error: " + dataKey.length;
                        }
                    } else {
                        errorInfo = "Key not specified";
                    }
                } else {
                    //服务器端返回错误
                    errorInfo = response.getErrorInfo();
                }
            } else {
                errorInfo = "registerPwdConnection receive error";
            }
            // Each failure path reaches here, closing the connection with the collected reason and
            // returning false.
            EventReceive.this.clientConnection.close(errorInfo);
            return false;
        }

        //安全注册连接信息 alias=30
        private IEvent makeSafeConnectRequest() throws Exception {
            PwdParameter pwdParam = EventReceive.this.clientEnvironment.getPwdParameter();
            //客户校验码,加密注册信息
            byte[] testCode = new byte[64];
            // The 64-byte check block is filled with the byte 75 and the client id is copied into
            // its tail; a 6-character id fills bytes 58 to 63, and an empty id puts the fixed
            // default marker into the last 8 bytes.
            Arrays.fill(testCode, (byte) 75);
            int idLenth = pwdParam.getClientId().length();
            if (idLenth > 0) {
                System.arraycopy(pwdParam.getClientId().getBytes(), 0, testCode, testCode.length - idLenth, idLenth);
            } else {
                System.arraycopy("_defpwd_".getBytes(), 0, testCode, testCode.length - 8, 8);
            }
            // The whole block is encrypted with the communication password before being attached
            // to the request.
            testCode = HSBlowfish.encode(testCode, pwdParam.getCommPwd());
            CommonEvent request = new CommonEvent();
            //生成函数30报文
            request.prepareByAlias(EventTagdef.FUNCTION_T2_DATAPWD, 2);
            //客户代码，不为空
            if (idLenth > 0) {
                // The client id tag is sent only when the id is non-empty.
                request.setStringAttributeValue(EventTagdef.TAG_CLIENT_ID, pwdParam.getClientId());
            }
            //客户校验码（通信密码加密方式）
            request.setByteArrayAttributeValue(EventTagdef.TAG_EN_CLIENT_ID, testCode);
            return request;
        }

        /**
         * 建T2连接
         *
         * @return
         */
        protected boolean registerT2Connection() {
            boolean result = false;
            String errorInfo = null;

            try {
                IEvent event = makeRegisterEvent();
                //附带客户端IP/MAC信息
                String sIpMac = clientConnection.getSocketIPMAC();
                if (null != sIpMac) {
                    String[] systemInfo = new String[3];
                    systemInfo[EventTagdef.IDX_SDK_VER] = "1.1.14";
                    systemInfo[EventTagdef.IDX_SDK_CHECKSUM] = "";
                    systemInfo[EventTagdef.IDX_SDK_IP_MAC] = sIpMac;
                    event.setStringArrayAttributeValue(EventTagdef.TAG_SYSTEM_INFO, systemInfo);
                }

                EventReceive.this.clientConnection.send(event);
            } catch (EventException e) {
                logAdapter.log("send t2-register pack error");
                EventReceive.this.clientConnection.close(e.getMessage());
                return result;
            }

            IEvent response = readEvent();
            /* Event处理：如果返回的Event为应答，且功能号为32（注册）
             * 	返回码为0，错误码为null或者"0"时，result = true
             * 	节点类型（77）为"1"时，remoteCharset = UTF-8 type = 1
             * 	否则 remoteCharset = GBK type = 0
             * 否则false
             */
            if (response != null) {
                // Only a reply of event type 3 carrying the registration alias is examined; any
                // other reply, or none, leaves result false.
                int eventType = response.getEventType();
                //获取服务端发来的函数32应答报文
                if (eventType == 3 && EventTagdef.FUNCTION_T2_REG.equals(response.getServiceAlias())) {
                    int returnCode = response.getReturnCode();
                    String errorNo = response.getErrorNo();
                    errorInfo = response.getErrorInfo();
                    if (returnCode == 0 && (errorNo == null || "0".equals(errorNo))) {
                        result = true;
                        String strNodeType = response.getStringAttributeValue(EventTagdef.TAG_NODE_TYPE);
                        if ((strNodeType != null) && EventTagdef.NODE_TYPE_JRES.equals(strNodeType)) {
                            EventReceive.this.clientConnection.setType(1);
                            // A charset already set on the connection is kept, so only the first
                            // successful registration chooses it.
                            if (EventReceive.this.clientConnection.getRemoteCharset() == null) {
                                EventReceive.this.clientConnection.setRemoteCharset("UTF-8");
                            }
                        } else {
                            EventReceive.this.clientConnection.setType(0);
                            if (EventReceive.this.clientConnection.getRemoteCharset() == null) {
                                EventReceive.this.clientConnection.setRemoteCharset("GBK");
                            }
                        }
                    }
                }
            }
            // Success moves the status to STATUS_T2_REGISTED; any failure closes the connection
            // with the server's error info, which may be null.
            if (result) {
                //设置连接状态为成功注册
                EventReceive.this.clientConnection.setStatus(ClientConnection.STATUS_T2_REGISTED);
            } else {
                EventReceive.this.clientConnection.close(errorInfo);
            }
            return result;
        }


        protected IEvent readEvent() {
            // Used by the handshakes; returns null when the head or body read fails.
            int length = readHead();
            if (length > 0) {
                return readBody(length);
            }
            return null;
        }

        protected int commonReadEvent() {
            // Used by the run loop; returns the body length, 0 after a bad head, or -1 after a
            // body read failure.
            int length = readHead();
            if (length > 0) {
                return commonReadBody(length);
            }
            return 0;
        }

        private int readHead() {
            int length = -1;
            byte[] head = new byte[4];
            try {
                // Reads exactly four head bytes; the first must equal the XOR of the other three,
                // so 0, 1 and 44 need a first byte of 45.
                readData(EventReceive.this.clientConnection.getClientSocket().getInputStream(), head, 0, 4);
            } catch (IOException e) {
                logAdapter.log(102,
                        EventReceive.this.clientConnection.getConnectionName(), e.getMessage());
                EventReceive.this.clientConnection.close();
                return length;
            }

            // 校验码校验
            if (head[0] != (byte) (head[1] ^ head[2] ^ head[3])) {
                logAdapter.log(102,
                        EventReceive.this.clientConnection.getConnectionName(),
                        "pack-head varified error");
                EventReceive.this.clientConnection.close();
                return length;
            }
            // 清除校验字节后解析包体长度
            head[0] = 0;
            length = ByteArrayUtil.byteArrayToInt_C(head, 0);
            // A zero or negative length closes the connection and returns -1, like a failed check
            // byte.
            if (length <= 0) {
                logAdapter.log(102,
                        EventReceive.this.clientConnection.getConnectionName(),
                        "invalid pack-body size:" + length);
                EventReceive.this.clientConnection.close();
                return -1;
            }
            return length;
        }

        private IEvent readBody(int length) {
            byte[] body = new byte[length];
            try {
                readData(EventReceive.this.clientConnection.getClientSocket().getInputStream(), body, 0, length);
            } catch (IOException e) {
                logAdapter.log(103,
                        EventReceive.this.clientConnection.getConnectionName(), e.getMessage());
                EventReceive.this.clientConnection.close();
                return null;
            }

            // Any failure from here on is logged and returns null without closing the connection.
            try {
                // 安全连接已建立时先解密
                if (EventReceive.this.clientEnvironment.getClientSafeLevel() == SafeLevel.PWD
                        && EventReceive.this.clientConnection.isSafeConnected()) {

                    // Decryption runs only once the password handshake has set safeConnected, so
                    // the handshake reply itself is parsed as received.
                    try {
                        body = EventReceive.this.blowfish.decode(body);
                    } catch (Exception e) {
                        throw new EventException(e, EventError.T2_SEND_ERROR, EventReceive.this.clientConnection.getConnectionName());
                    }
                }
                //使用服务端的编码进行数据包的解析
                String charset = EventReceive.this.clientConnection.getRemoteCharset();
                if (charset == null) {
                    charset = T2Services.DEFAULT_CHARSET;
                }
                IEvent event = new CommonEvent(body, charset);
                // Counters move only after the packet parses; the extra 4 counts the head bytes.
                EventReceive.this.clientConnection.recvPackCountIncrement();
                //加包头的长度
                EventReceive.this.clientConnection.recvDataSizeAddAndGet(length + 4);
                return event;
            } catch (Exception e) {
                logAdapter.log(104,
                        EventReceive.this.clientConnection.getConnectionName());
                return null;
            }
        }

        private int commonReadBody(int length) {
            byte[] body = new byte[length];
            try {
                readData(EventReceive.this.clientConnection.getClientSocket().getInputStream(), body, 0, length);
            } catch (IOException e) {
                logAdapter.log(103,
                        EventReceive.this.clientConnection.getConnectionName(), e.getMessage());
                EventReceive.this.clientConnection.close();
                return -1;
            }
            // Unlike readBody, counters are updated before decryption and parsing, so packets that
            // later fail to parse are still counted.
            EventReceive.this.clientConnection.recvPackCountIncrement();

            EventReceive.this.clientConnection.recvDataSizeAddAndGet(length + 4);
            // Here decryption depends only on the safe level, not on safeConnected; a decode
            // failure is logged and the undecoded bytes are parsed.
            if (EventReceive.this.clientEnvironment.getClientSafeLevel() == SafeLevel.PWD) {
                try {
                    body = EventReceive.this.blowfish.decode(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    logAdapter.log("pwd解包失败，原因[" + e.getMessage() + "]");
                }
            }

            // Parsing and dispatch run on this reading thread; only callback tasks are handed to
            // the pool.
            packageTask.run(body);
            return length;
        }

        /**
         * 获得SSL Socket
         *
         * @return
         */
        private Socket getSSLSocket(String hostAddress) {
            SSLSocketFactory factory;
            SSLSocket resultSocket = null;
            try {
                factory = SSLUtil.getSSLContext(EventReceive.this.clientEnvironment.getClientSSLParameter()).getSocketFactory();
                // The SSL context comes from the client SSL parameters; a creation failure returns
                // null, which establishConnection treats as no connection, while an
                // IllegalArgumentException from setEnabledProtocols is ignored and the socket
                // keeps its default protocols.
                resultSocket = (SSLSocket) factory.createSocket(hostAddress, connectionInfo.getPort());
                // 只启用 TLSv1.2 及以上的协议，密码套件取 JDK 默认的安全套件
                resultSocket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultSocket;
        }


        /**
         * 循环读取直到读满length个byte后返回0；
         * 长时间读不到数据时发送心跳包检测连接，检测失败则抛出IOException
         */
        private int readData(InputStream stream, byte[] dest, int offset, int length) throws IOException {
            int len = 0;
            while (true) {
                // Recomputed each pass from seconds to ms, so a 30-second setting gives 30000 ms.
                long heartBeatTimeout = environment.getHeartBeatTime() * 1000;// 毫秒
                try {
                    // A read may return fewer bytes than asked, so the loop keeps reading until
                    // the whole range is filled.
                    len = stream.read(dest, offset, length);
                } catch (IOException e1) {
                    len = 0;
                    // 读超时按未读到数据处理
                    if (!(e1 instanceof SocketTimeoutException)) {
                        throw e1;
                    }
                }

                // 流关闭
                if (len == -1) {
                    throw new IOException("1_ InputStream.read() return -1");
                }

                // 读取成功
                if (len == length) {
                    return 0;
                } else {
                    // 读取未完成或者超时，进行心跳检测
                    offset += len;
                    // Asking for 4 bytes and receiving 1 moves offset forward by 1 and leaves
                    // length 3 for the next read.
                    length -= len;
                    // 有读取字节，认为心跳不需要管了
                    if (len != 0) {
                        // Any bytes received count as proof the link is alive and cancel a pending
                        // heartbeat.
                        heartBeatBegin = System.currentTimeMillis();
                        heartBeatMode = HB_NORMAL;
                        continue;
                    }

                    // 没有字节读取，判断心跳是否超时，如果心跳未超时，继续读取
                    if (System.currentTimeMillis() - heartBeatBegin >= heartBeatTimeout) { // 心跳超时
                        // With a 30-second heartbeat time and no data: after 30 s a heartbeat is
                        // sent and the mode becomes HB_COUNT; if 30 s more pass without bytes, the
                        // read throws and the caller closes the connection.
                        if (heartBeatMode == HB_NORMAL) {
                            // 进行心跳
                            heartBeatMode = HB_COUNT;
                            heartBeatBegin = System.currentTimeMillis();

                            if (environment.isDebugMode()) {
                                logAdapter.log("connection[" + EventReceive.this.clientConnection.getConnectionName()
                                        + "] sent heart beat package to test connection whether is ok");
                            }
                            // A failed heartbeat send is only logged; the second timeout still
                            // drops the connection.
                            sendHeartBeat();
                        } else if (heartBeatMode == HB_COUNT) {
                            heartBeatMode = HB_NORMAL;
                            heartBeatBegin = System.currentTimeMillis();
                            // 断开连接，等待重新建连
                            throw new IOException("heart beat test failed");
                        }
                    }
                }
            }
        }

        // 发送心跳请求
        private void sendHeartBeat() {
            logAdapter.log("sendHeartBeat...");
            IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias(EventTagdef.FUNCTION_T2_HEARTBEAT,
                    2);
            try {
                EventReceive.this.clientConnection.send(event);
            } catch (EventException e) {
                logAdapter.log("send heart-beat pack error");
            }
        }

        // 同步回应HEART BEAT包
        private void responseHeartBeat() {
            // Writes a fixed pre-built reply straight to the socket stream while holding the
            // socket's monitor, without building or encrypting an event.
            Socket socket = EventReceive.this.clientConnection.getClientSocket();
            synchronized (socket) {
                try {
                    byte[] msg = {9, 0, 0, 9, 51, 61, 51, 0, 53, 61, 51, 51, 0};
                    socket.getOutputStream().write(msg);
                    socket.getOutputStream().flush();
                } catch (Exception e) {
                    logAdapter.log("response heart-beat pack error");
                    // A write failure closes the connection, so the run loop reconnects.
                    EventReceive.this.clientConnection.close();
                }
            }
        }

        /**
         * 生成注册事件
         *
         * @return
         */
        private IEvent makeRegisterEvent() throws EventException {
            IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias(EventTagdef.FUNCTION_T2_REG,
                    2);
            // 注册名称
            String localServerName = environment.getLocalServerName();
            String noNameConnection = EventReceive.this.clientEnvironment.getNoNameConnection();
            // A name is sent only when localServerName is non-blank and noNameConnection is
            // exactly "false".
            if (localServerName != null && localServerName.trim().length() != 0 && noNameConnection.equals("false")) {
                // 设置了本地连接标识时，使用"本地连接标识#连接号"生成App-Id，连接号由nodeNo和连接池号组成
                Integer connNo = EventReceive.this.clientConnection.getNodeNo() * 1000 + EventReceive.this.clientConnection.getPoolNumber();
                event.setStringAttributeValue(EventTagdef.TAG_IDENTITY_NAME, environment.getLocalServerName()
                        + "#" + connNo);
            }

            // 用Blowfish加密许可证号并Base64编码
            byte[] licenseNo = EventReceive.this.clientEnvironment.getLicenseNo().getBytes();
            byte[] key = "REPLACE_WITH_KEY".getBytes();
            // The license number is Blowfish-encrypted with a fixed key and Base64-encoded; any
            // cipher failure becomes ERROR_REGISTER and fails registration.
            try {
                HSBlowfish blowfish = new HSBlowfish(key);
                licenseNo = blowfish.encodeWithBase64(licenseNo);
            } catch (Exception e) {
                throw new EventException(e, EventError.ERROR_REGISTER);
            }

            // 加密后的许可证号
            event.setByteArrayAttributeValue(EventTagdef.TAG_LICENSE_NO, licenseNo);

            // 根据是否压缩的属性值设置压包方式
            if (!environment.isEnmCompress())
                event.setStringAttributeValue(EventTagdef.TAG_UNCOMPRESS_MSGBODY, EventTagdef.ENM_UNCOMPRESS);
            else
                event.setStringAttributeValue(EventTagdef.TAG_UNCOMPRESS_MSGBODY, EventTagdef.ENM_COMPRESS);

            // The node type is always NODE_TYPE_JRES for this client.
            event.setStringAttributeValue(EventTagdef.TAG_NODE_TYPE, EventTagdef.NODE_TYPE_JRES);

            // The password tag is set only when one is configured.
            if (null != EventReceive.this.clientEnvironment.getUfxPassword()) {
                event.setStringAttributeValue(EventTagdef.TAG_PASSWORD, EventReceive.this.clientEnvironment.getUfxPassword());
            }

            return event;
        }


        private class ParsePackageTask {

            public void run(byte[] data) {
                try {
                    long startUnpackTime = System.nanoTime();
                    //使用服务端的编码方式进行数据报文解析
                    String charset;
                    if (EventReceive.this.clientConnection.getRemoteCharset() != null) {
                        charset = EventReceive.this.clientConnection.getRemoteCharset();
                    } else {
                        charset = T2Services.DEFAULT_CHARSET;
                    }
                    IEvent event = new CommonEvent(data, charset);
                    event.getIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE);
                    long endUnpackTime = System.nanoTime();
                    if (event != null) {
                        // The body bytes are attached before dispatch, so handlers can reach the
                        // packet as received.
                        event.setAttributeValue(EVENT_DATA, data);
                        event.addTimestamp(startUnpackTime, "unpack by " + Thread.currentThread().getName());
                        event.addTimestamp(endUnpackTime, "unpacked by " + Thread.currentThread().getName());
                        int eventType = event.getEventType();
                        String functionId = event.getServiceAlias();
                        //如果是心跳包，则直接应答
                        if (functionId != null) {
                            if (functionId.equals(EventTagdef.FUNCTION_T2_HEARTBEAT)) {
                                // Only heartbeat requests of type 0 or 2 are answered, but any
                                // heartbeat resets the idle timer and is not dispatched.
                                if (eventType == 0 || eventType == 2) {
                                    // 同步回应心跳请求，不占用线程池资源
                                    responseHeartBeat();
                                }
                                heartBeatMode = HB_NORMAL;
                                heartBeatBegin = System.currentTimeMillis();
                                return;
                            } else if (functionId.equals(EventTagdef.FUNCTION_T2_REG)) {
                                //注册应答在registerT2Connection中处理
                                return;
                            } else if (isMsgCenterMode && StringUtil.equals(TAG_MSG_CENTER_HEARTBEAT, functionId)) {
                                // In message-center mode the heartbeat is turned into a response
                                // and sent back on the same connection.
                                event.changeToresponse();
                                clientConnection.send(event);
                                return;
                            }
                        } else if (eventType > 3) {
                            // Events without a service alias and with a type above 3 go only to
                            // processMDBEvent.
                            processMDBEvent(event);
                            return;
                        }
                    }
                    // Anything not consumed above goes to onEventReveived; its exceptions, such as
                    // a refused callback, land in the catch below.
                    EventReceive.this.onEventReveived(event);
                } catch (Exception e) {
                    // Failures are printed and logged, and the read loop goes on with the next
                    // packet.
                    e.printStackTrace();
                    logAdapter.log("Receive pack error for[" + e.getMessage() + "]");
                }
            }

        }

    }


    /**
     * Returns null until a password handshake has succeeded or setBlowfish is called.
     */
    public HSBlowfish getBlowfish() {
        return blowfish;
    }

    public void setBlowfish(HSBlowfish blowfish) {
        this.blowfish = blowfish;
    }


    private void processMDBEvent(IEvent event) throws EventException {
        int eventType = event.getEventType();
        int eventTypeBak = eventType;
        // Clearing bit 0x40000000 lets the request test see the base type; the response later gets
        // the original type plus 1, so 0x40000002 is tested as 2 and answered as 0x40000003.
        eventType &= 0xbfffffff;
        if (EventType.isRequest(eventType)) {
            // The first route entry becomes senderPath[0] and slot 1 gets this client's
            // name#connNo as in makeRegisterEvent; slots 2, 4 and 5 stay null.
            String[] routeInfo = event.getStringArrayAttributeValue(EventTagdef.TAG_ROUTE_INFO);
            String[] senderPath = new String[6];
            senderPath[0] = routeInfo[0];
            Integer connNo = EventReceive.this.clientConnection.getNodeNo() * 1000 + EventReceive.this.clientConnection.getPoolNumber();
            senderPath[1] = environment.getLocalServerName() + "#" + connNo;
            senderPath[3] = "com.wellebex.fbase.mdb";
            byte[] reliableData = event.getByteArrayAttributeValue(EventTagdef.TAG_RELIABLE_BODY);
            ReliableBody reliableBody = new ReliableBody(reliableData);
            IDatasets dss = event.getEventDatas();
            IDataset ds = dss.getDataset(0);
            // The acknowledgement is built and sent before the dataset is read, so it goes out
            // even when nothing is submitted below.
            byte[] reBody = reliableBody.change2Response();
            event.changeToresponse();
            event.setByteArrayAttributeValue(EventTagdef.TAG_RELIABLE_BODY, reBody);
            event.setStringArrayAttributeValue(EventTagdef.TAG_SENDER_PATH, senderPath);
            event.setIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE, eventTypeBak + 1);
            EventReceive.this.clientConnection.send(event);

            DatasetService.printDataset(ds);
            if (ds != null) {
                // Moves to the first row if there is one, so table_name and where are read from
                // it.
                ds.beforeFirst();
                if (ds.hasNext()) {
                    ds.next();
                }
            }

            if (ds != null) {
                String tableName = ds.getString("table_name");
                String where = ds.getString("where");

                MapWriter mw = new MapWriter();
                mw.put("tableName", tableName);
                mw.put("where", where);
                // The table name and where clause are submitted only when an MDB support object is
                // configured; otherwise the request is acknowledged and nothing more happens.
                if (environment.getMDBSupport() != null) {
                    environment.getMDBSupport().submit(mw.getDataset());
                }
            }
        }
    }
}
