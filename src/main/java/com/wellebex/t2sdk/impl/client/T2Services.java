/*
 * Keeps one shared instance that reads a configuration tree, either from a caller-supplied string
 * or from a classpath XML resource, into shared settings plus one client environment per named
 * parent, then creates, starts, looks up and stops the matching clients. Callers are expected to
 * set the optional config string, call init to fill environment and clientEnvironmentMap, and then
 * call start to build one ClientImpl per stored environment into clientMap. getClient only finds
 * clients placed there by start or appendAParent. Both maps are keyed by the trimmed parent name,
 * and the log adapter is static and shared by all code in the class.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.dataset.MapWriter;
import com.wellebex.t2sdk.common.share.util.DataGetter;
import com.wellebex.t2sdk.common.util.ResourceUtils;
import com.wellebex.t2sdk.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.pwd.PwdParameter;
import com.wellebex.t2sdk.impl.safe.SSLParameter;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.impl.util.CommonLogAdapter;
import com.wellebex.t2sdk.impl.util.HSBlowfish;
import com.wellebex.t2sdk.impl.util.LicenseReader;
import com.wellebex.t2sdk.impl.util.T2Error;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.IT2Services;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 运行的总的环境。运行Client的环境和服务器等的配置环境是不同的。<br/>
 */
public class T2Services implements IT2Services {

	/**
	 * Static and shared by every parsing and logging path here; it is replaced through
	 * setLogAdapter, including when the configuration names a logAdapter class.
	 */
	private static AbstractLogAdapter logAdapter = new CommonLogAdapter();

	static {
		// Loads the log formats before any connection logs a coded line.
		logAdapter.init();
	}

	/**
	 * Created eagerly when the class loads; static initializers run in source order, so the log
	 * adapter above has already been initialized by then.
	 */
	private static T2Services t2Services = new T2Services();

	public static T2Services getInstance() {
		return t2Services;
	}

	/**
	 * The same object is handed to every ClientImpl built in start and appendAParent, and init
	 * fills it from the performance and callBackMethods elements.
	 */
	private Environment environment = new Environment(); // 共用的环境（常量）

	// Client管理
	private ConcurrentMap<String, IClient> clientMap = new ConcurrentHashMap<String, IClient>();

	/**
	 * Parsed but not necessarily started parents; filled by parse and appendAParent, read by
	 * start, and removed by both stop methods.
	 */
	private ConcurrentMap<String, ClientEnvironment> clientEnvironmentMap = new ConcurrentHashMap<String, ClientEnvironment>();

	/**
	 * Public and non-final, this and the two bounds below drive the pool-size clamping in
	 * parseParentElement: 0 becomes 1, 100 becomes 64, and the getter default is 2.
	 */
	public static int DEFAULT_POOL_SIZE = 2;

	public static int MAX_POOL_SIZE = 64;

	public static int MIN_POOL_SIZE = 1;

	/**
	 * Fallback used when a member's charset is absent or cannot decode bytes.
	 */
	public static String DEFAULT_CHARSET = "UTF-8";

	public static final String T2SDK_NAME = "T2SDK";

	/**
	 * The leading slash makes Class.getResource search from the classpath root instead of this
	 * class's package.
	 */
	private static final String T2SDK_CONFIGFILE = "/t2sdk-config.xml";

	/**
	 * Set before init, it is parsed in place of T2SDK_CONFIGFILE.
	 */
	private String t2sdkConfigString;

	public void setT2sdkConfigString(String conf) {
		this.t2sdkConfigString = conf;
	}

	public String getT2sdkConfigString() {
		return t2sdkConfigString;
	}

	/**
	 * Any exception while locating or parsing the resource is reported as
	 * CAN_NOT_FIND_CONFIGURATION_FILE, with the cause attached.
	 */
	private IConfiguration loadConfiguration() throws T2SDKException {
		try {
			DefaultConfigurationHelper configurationHelper = new DefaultConfigurationHelper();
			URL url = T2Services.class.getResource(T2SDK_CONFIGFILE);
			return configurationHelper.URLToConfiguration(url);
		} catch (Exception e) {
			throw new T2SDKException(T2Error.CAN_NOT_FIND_CONFIGURATION_FILE, e);
		}
	}

	/**
	 * 初始化所有的连接环境。此处如果抛出异常，则表明所有的Client均初始化不成功。
	 * 
	 * @throws T2SDKException
	 */
	public void init() throws T2SDKException {
		// A non-null config string wins, and the classpath file is then never read.
		if (t2sdkConfigString != null) {
			init(new DefaultConfigurationHelper().loadDomToConfiguration(null, t2sdkConfigString));
		} else {
			init(loadConfiguration());
		}
	}

	/**
	 * 根据配置文件的环境内容进行初始化，其主要工作是从配置文件中解析出环境变量。
	 */
	public void init(IConfiguration config) throws T2SDKException {
		// A null tree is reported the same way as a missing file.
		if (config == null) {
			throw new T2SDKException(T2Error.CAN_NOT_FIND_CONFIGURATION_FILE, null);
		}
		try {
			IElement element = config.getRoot();
			IElement performance = element.getChild("performance");
			// When performance is absent, the environment keeps its current values. Otherwise each
			// missing property takes the default given here, for example a heartbeatTime of 5 and
			// an acquireConnWaitTime of 100.
			if (performance != null) {
				boolean isDebug = DataGetter.getBoolean(performance.getProterty("debug"), false);
				int heartBeatTime = DataGetter.getInt(performance.getProterty("heartbeatTime"), 5);
				int acquireConnWaitTime = DataGetter.getInt(performance.getProterty("acquireConnWaitTime"), 100);
				int registerTime = DataGetter.getInt(performance.getProterty("registerTime"), 5);
				int reconnInterval = DataGetter.getInt(performance.getProterty("reconnInterval"), 5);
				String localServerName = performance.getProterty("localServerName");
				int callBackTime = DataGetter.getInt(performance.getProterty("callBackTime"), 1000);
				int sendPoolSize = DataGetter.getInt(performance.getProterty("sendPoolSize"), 2);
				int senderQueueLength = DataGetter.getInt(performance.getProterty("senderQueueLength"), 30);
				environment.setDebugMode(isDebug);
				environment.setHeartBeatTime(heartBeatTime);
				environment.setAcquireConnWaitTime(acquireConnWaitTime);
				environment.setRegisterTime(registerTime);
				environment.setReconnInterval(reconnInterval);
				environment.setLocalServerName(localServerName);
				environment.setCallBackTime(callBackTime);
				environment.setSendPoolSize(sendPoolSize);
				environment.setSenderQueueLength(senderQueueLength);
			}
			IElement callBackMethodElement = element.getChild("callBackMethods");
			if (callBackMethodElement != null) {
				environment.setCallBackMethods(parseMethodElement(callBackMethodElement));
			}
			// This local variable hides the static logAdapter field inside the block, so the
			// property read comes from the configuration element.
			IElement logAdapter = element.getChild("logAdapter");
			if (logAdapter != null) {
				String classNameString = logAdapter.getProterty("className");
				if (classNameString != null) {
					// The named class needs a public no-argument constructor and must extend
					// AbstractLogAdapter; otherwise the exception is turned into
					// PARSE_CONFIGURATION_FAILURE below.
					AbstractLogAdapter abstractLogAdapter = (AbstractLogAdapter) Class.forName(classNameString)
							.newInstance();
					setLogAdapter(abstractLogAdapter);
				}
			}
			// Parents are parsed last, so their license and logging steps use any adapter
			// configured just above.
			IElement parents = element.getChild("parents");
			if (parents != null) {
				parse(parents);
			}
		} catch (T2SDKException e) {
			// 如果带出的异常是待检查异常，则直接抛出
			throw e;
		} catch (Exception e) {
			// Any non-T2SDK exception, such as a bad class name, is mapped to a single code, and
			// its cause is not kept.
			throw new T2SDKException(T2Error.PARSE_CONFIGURATION_FAILURE);
		}
	}

	/**
	 * 启动所有的Client。
	 */
	public void start() {
		// 遍历每个Client的配置信息
		Iterator it = clientEnvironmentMap.entrySet().iterator();
		// Each stored environment gets a fresh ClientImpl sharing the common environment object.
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ClientEnvironment clientEnvironment = (ClientEnvironment) entry.getValue();
			ClientImpl clientImpl = new ClientImpl(clientEnvironment, environment);
			clientImpl.start();
			// Keying by parent name is what lets getClient and stop(String) find this client
			// later.
			clientMap.put(clientEnvironment.getParentName(), clientImpl);
		}
		try {
			// A fixed 1.5 s pause gives the new clients time to come up before start returns. An
			// interrupt ends the pause and is kept in the thread's interrupt flag.
			Thread.sleep(CREATE_TIME_LONG); // 等待Client创建完成
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Pause in milliseconds used by both start and appendAParent after starting clients.
	 */
	static final long CREATE_TIME_LONG = 1500;

	/**
	 * 结束所有的Client。
	 */
	public void stop() {
		// ConcurrentHashMap iterators are weakly consistent, so removing entries during this loop
		// does not throw.
		Iterator it = clientMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ClientImpl clientImpl = (ClientImpl) entry.getValue();
			clientImpl.stop();
			clientMap.remove(entry.getKey());
		}
		// Environments are also dropped, so a later start has nothing to run until init or
		// appendAParent adds parents again.
		clientEnvironmentMap.clear();
	}

	/**
	 * 结束指定的Client。根据名字区分。
	 * 
	 * @param parentName
	 *            指定的parentName。
	 */
	public void stop(String parentName) {
		// An unknown name is a silent no-op, while a null name makes ConcurrentHashMap throw
		// NullPointerException.
		if (clientMap.containsKey(parentName)) {
			ClientImpl clientImpl = (ClientImpl) clientMap.get(parentName);
			clientImpl.stop();
			clientMap.remove(parentName);
			clientEnvironmentMap.remove(parentName);
		}
	}

	/**
	 * 获取指定的Client。根据名字区分。
	 * 
	 * @param clientName
	 *            指定的clientName，也就是集群名。
	 */
	public IClient getClient(String clientName) throws T2SDKException {
		IClient resultClient = clientMap.get(clientName);
		// Any name not in clientMap, including one that was parsed but not yet started, is
		// reported as WRONG_CLIENT_NAME.
		if (resultClient == null) {
			throw new T2SDKException(T2Error.WRONG_CLIENT_NAME, clientName);
		}
		return resultClient;
	}

	/**
	 * 解析Parents部分。调用parseParentElement解析每个节点.
	 */
	private void parse(IElement config) throws Exception {
		// 解析每个parent
		List<IElement> parents = config.getChildren("parent");
		// Only children tagged "parent" are read; a later parent with the same name replaces the
		// earlier entry in clientEnvironmentMap.
		int size = parents.size();
		for (int i = 0; i < size; i++) {
			IElement parentElement = parents.get(i);
			if (parentElement != null) {
				ClientEnvironment clientEnvironment = parseParentElement(parentElement);
				// 没有名称的parent得到null，跳过
				if (clientEnvironment != null) {
					clientEnvironmentMap.put(clientEnvironment.getParentName(), clientEnvironment);
				}
			}
		}
	}

	/**
	 * 解析每个Parents下面的Parent节点的数据。
	 */
	private ClientEnvironment parseParentElement(IElement parentElement) throws Exception {

		ClientEnvironment clientEnvironment = null;

		// 属性
		String parentName = parentElement.getProterty("parentName"); // 必填
		int poolSize = DEFAULT_POOL_SIZE;
		String licenseNo = null;
		int no = -1;
		String address = null;
		int port = -1;
		String charset = DEFAULT_CHARSET;
		SSLParameter sslParameter = new SSLParameter();
		SafeLevel safeLevel = SafeLevel.NONE;

		// A missing or blank name yields null; parse skips it, and appendAParent fails on it.
		if (parentName == null || parentName.trim().length() == 0) {
			return null;
		} else {
			parentName = parentName.trim();
		}

		// 解析limit
		IElement limit = ((IElement) parentElement).getChild("limit");
		String licenceFileName = null;
		// A license is mandatory: without a limit element or a nonblank licenseFile, licenseNo
		// stays null and the check below throws.
		if (limit != null) {
			String encrypt = limit.getProterty("encrypt");
			String licenseFile = limit.getProterty("licenseFile");
			if (licenseFile != null && licenseFile.trim().length() != 0) {
				URL url = null;
				licenceFileName = licenseFile;
				try {
					// The resolved URL is decoded so that percent escapes such as %20 become
					// literal characters before getFile turns it into a file path.
					url = ResourceUtils.getURL(licenseFile);
					url = new URL(URLDecoder.decode(url.toString(), "UTF-8"));
				} catch (Exception e) {
					// Resolution failures log coded message 98 with the parent name and file, then
					// throw "810".
					logAdapter.log(98, "", parentName, licenseFile);
					throw new T2SDKException("810");
				}
				licenceFileName = url.getFile();
				// The encrypt value "jcc", matched without regard to case, selects LicenseReader;
				// any other value, including none, uses HSBlowfish. A failure in either reader
				// throws "811".
				if ("jcc".equalsIgnoreCase(encrypt)) {
					LicenseReader lr = new LicenseReader();
					try {
						licenseNo = lr.decodeLicenseFile(licenceFileName, "888888");
					} catch (Exception e) {
						throw new T2SDKException("811");
					}
				} else {
					try {
						licenseNo = HSBlowfish.getLicenseNo(licenceFileName);
					} catch (Exception e) {
						throw new T2SDKException("811");
					}
				}
			}
		}

		// 如果licenseNo找不到则退出
		if (licenseNo == null || licenseNo.trim().length() == 0) {
			logAdapter.log(98, "", parentName, licenceFileName);
			throw new T2SDKException("810");
		}
		logAdapter.log("客户端证书号为：" + licenseNo);

		// ssl
		IElement ssl = parentElement.getChild("ssl");
		if (ssl != null) {
			sslParameter.setProtocol(ssl.getProterty("protocol"));
			sslParameter.setKeyManageAlgorithm(ssl.getProterty("keyManageAlgorithm"));
			sslParameter.setTrustManageAlgorithm(ssl.getProterty("trustManageAlgorithm"));
			sslParameter.setKeyStoreType(ssl.getProterty("keyStoreType"));
			sslParameter.setTrustKeyStoreType(ssl.getProterty("trustKeyStoreType"));
			sslParameter.setKeyCertFile(ssl.getProterty("keyCertFile"));
			sslParameter.setKeyCertPwd(ssl.getProterty("keyCertPwd"));
			sslParameter.setTrustCertFile(ssl.getProterty("trustCertFile"));
			sslParameter.setTrustCertPwd(ssl.getProterty("trustCertPwd"));
		}

		// safeLevel
		String strSafeLevel = parentElement.getProterty("safeLevel");
		// The match is exact and case-sensitive against each level's toString, so a null, unknown
		// or differently cased value gives NONE.
		if (strSafeLevel == null) {
			safeLevel = SafeLevel.NONE;
		} else if (strSafeLevel.equals(SafeLevel.PWD.toString())) {
			safeLevel = SafeLevel.PWD;
		} else if (strSafeLevel.equals(SafeLevel.SSL.toString())) {
			safeLevel = SafeLevel.SSL;
		} else {
			safeLevel = SafeLevel.NONE;
		}

		// 向容器添加参数
		clientEnvironment = new ClientEnvironment();
		clientEnvironment.setParentName(parentName);
		clientEnvironment.setLicenseNo(licenseNo);
		clientEnvironment.setClientSafeLevel(safeLevel);
		clientEnvironment.setClientSSLParameter(sslParameter);
		// The pwd element is optional; without it no PwdParameter is set.
		IElement pwd = parentElement.getChild("pwd");
		if (pwd != null) {
			clientEnvironment.setPwdParameter(new PwdParameter(pwd.getProterty("clientId"), pwd.getProterty("commPwd")));
		}

		// Keyed by node number, so a later member with a duplicate no replaces the earlier one.
		Map<Integer, ClientConnectionInfo> connectionInfoMap = new HashMap<Integer, ClientConnectionInfo>();

		IElement members = parentElement.getChild("members");
		if (members != null) {
			// Every child of members is read whatever its tag, and members missing a usable no,
			// address or port are logged with code 99 and skipped.
			List<IElement> membersElement = members.getChildren();
			int membersElementSize = membersElement.size();
			for (int i = 0; i < membersElementSize; i++) {
				IElement member = membersElement.get(i);
				if (member != null) {
					ClientConnectionInfo clientConnectionInfo = new ClientConnectionInfo();
					// no, address, port, charset and poolSize are method-level variables, but each
					// is reassigned for every member before use, so no value carries over from a
					// skipped member.
					no = DataGetter.getInt(member.getProterty("no"), -1);
					if (no < 0) {
						logAdapter.log(99, T2SDK_NAME, parentName, "no", member.getProterty("no"));
						continue;
					}
					address = member.getProterty("address");
					if (address == null || address.trim().length() == 0) {
						logAdapter.log(99, T2SDK_NAME, parentName, "address", address);
						continue;
					}
					port = DataGetter.getInt(member.getProterty("port"), -1);
					if (port < 0) {
						logAdapter.log(99, T2SDK_NAME, parentName, "port", member.getProterty("port"));
						continue;
					}
					charset = member.getProterty("charset");
					try {
						// Probes the charset by decoding with it: a null name throws
						// NullPointerException and an unknown one throws
						// UnsupportedEncodingException, and both fall back to UTF-8.
						new String("中国".getBytes(), charset);
					} catch (Exception e) {
						charset = DEFAULT_CHARSET;
					}
					poolSize = DataGetter.getInt(member.getProterty("poolSize"), DEFAULT_POOL_SIZE);
					if (poolSize < MIN_POOL_SIZE) {
						poolSize = MIN_POOL_SIZE;
					} else if (poolSize > MAX_POOL_SIZE) {
						poolSize = MAX_POOL_SIZE;
					}

					clientConnectionInfo.setNodeNo(no);
					clientConnectionInfo.setPort(port);
					clientConnectionInfo.setIp(address);
					clientConnectionInfo.setCharset(charset);
					clientConnectionInfo.setPoolSize(poolSize);
					// A missing msgCenter value defaults to false.
					clientConnectionInfo.setMsgCenter(DataGetter.getBoolean(member.getProterty("msgCenter"), false));

					connectionInfoMap.put(no, clientConnectionInfo);
				}
			}
		}
		// The map may be empty when no member passes validation; the environment is still
		// returned.
		clientEnvironment.setConnectionInfoMap(connectionInfoMap);

		return clientEnvironment;

	}

	/**
	 * 解析客户端的CallBack方法。
	 * 
	 * @param methodsElement
	 */
	private Map<Long, String> parseMethodElement(IElement methodsElement) throws T2SDKException {

		// Maps each callback id to a class name; a repeated id keeps the last entry read.
		Map<Long, String> result = new HashMap<Long, String>();
		long id = 0;
		String className = null;

		List<IElement> methodElement = methodsElement.getChildren();
		int membersElementSize = methodElement.size();
		for (int i = 0; i < membersElementSize; i++) {
			IElement method = methodElement.get(i);
			if (method != null) {
				// An id that is negative, or for which the getter returns its default of -1, is
				// logged with code 99 and skipped, and so is a blank className.
				id = DataGetter.getInt(method.getProterty("id"), -1);
				if (id < 0) {
					logAdapter.log(99, T2SDK_NAME, "callBackMethod", "id", method.getProterty("id"));
					continue;
				}
				className = method.getProterty("className");
				if (className == null || className.trim().length() == 0) {
					logAdapter.log(99, T2SDK_NAME, "callBackMethod", "className", className);
					continue;
				}
			}
			result.put(id, className);
		}

		return result;
	}

	/**
	 * 追加一个Parent配置并启动对应的Client，已有的同名Client会被停止。
	 * 
	 * @exception T2SDKException
	 *                配置为空或解析、启动失败时抛出此异常。
	 */
	public void appendAParent(IElement appendAConfig) throws T2SDKException {
		try {
			if (appendAConfig != null) {
				// A nameless parent returns null here, and the later dereference becomes a
				// NullPointerException, reported as ADD_PARENT_FAILURE_CONFIGERROR.
				ClientEnvironment clientEnvironment = parseParentElement(appendAConfig);
				ClientImpl clientImpl = new ClientImpl(clientEnvironment, environment);
				// The new client is started before any old client of the same name is stopped, and
				// it then replaces that client in clientMap.
				clientImpl.start();
				IClient oldClientImpl = clientMap.get(clientEnvironment.getParentName());
				if (oldClientImpl != null) {
					oldClientImpl.stop();
				}
				clientMap.put(clientEnvironment.getParentName(), clientImpl);
				try {
					Thread.sleep(CREATE_TIME_LONG); // 等待Client创建完成
				} catch (InterruptedException e) {
					// A rethrown interrupt is caught by the generic handler and reported as
					// ADD_PARENT_FAILURE_CONFIGERROR. By then the new client is already in
					// clientMap, but its environment has not been stored.
					throw e;
				}
				clientEnvironmentMap.put(clientEnvironment.getParentName(), clientEnvironment);
				return;
			}
		} catch (T2SDKException e) {
			// 如果带出的异常是待检查异常，则直接抛出
			throw e;
		} catch (Exception e) {
			throw new T2SDKException(T2Error.ADD_PARENT_FAILURE_CONFIGERROR);
		}
		// Reached only for a null config.
		throw new T2SDKException(T2Error.ADD_PARENT_FAILURE_CONFIGERROR);
	}

	/* internal interface */
	public static AbstractLogAdapter getLogAdapter() {
		return logAdapter;
	}

	public static void setLogAdapter(AbstractLogAdapter logAdapter) {
		// init runs before the field is assigned, so getLogAdapter never hands out an adapter
		// whose init has not run.
		logAdapter.init();
		T2Services.logAdapter = logAdapter;
	}

	public IDataset getQueryAllConnsCommand() {
		// 准备数据集
		IDataset dataset = DatasetService.getDefaultInstance().getDataset();
		dataset.setDatasetName("all connections");
		dataset.addColumn("remoteNodeName");
		dataset.addColumn("remoteNodeNo", 73);
		dataset.addColumn("connectionNo", 73);
		dataset.addColumn("remoteCharset");
		dataset.addColumn("status", 73);
		dataset.addColumn("connectionType", 73);
		dataset.addColumn("address");
		dataset.addColumn("port", 73);
		dataset.addColumn("sendPackCount", 76);
		dataset.addColumn("sendDataSize", 76);
		dataset.addColumn("recvPackCount", 76);
		dataset.addColumn("recvDataSize", 76);
		dataset.addColumn("lastActiveTime");
		dataset.addColumn("lastDisconnTime");
		dataset.addColumn("lastConnectTime");
		dataset.addColumn("reconnCount", 73);

		// Row order follows ConcurrentHashMap iteration, which has no defined order.
		Iterator it = clientMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ClientImpl clientImpl = (ClientImpl) entry.getValue();
			Collection<ClientConnection> connections = clientImpl.getConnections();
			for (ClientConnection conn : connections) {
				if (conn != null) {
					// Each update call below writes into the row just appended.
					dataset.appendRow();
					dataset.updateString("remoteNodeName", conn.getNodeName());
					dataset.updateInt("remoteNodeNo", conn.getNodeNo());
					dataset.updateInt("connectionNo", conn.getConnectionNo());
					dataset.updateString("remoteCharset", conn.getRemoteCharset());
					dataset.updateInt("status", conn.getStatus());
					dataset.updateInt("connectionType", conn.getType());

					dataset.updateString("remoteCharset", conn.getRemoteCharset());
					dataset.updateString("address", conn.getAddress());
					dataset.updateInt("port", conn.getPort());
					// Each counter is read separately, so the four values are not one atomic
					// snapshot.
					dataset.updateLong("sendPackCount", conn.getSendPackCount().get());
					dataset.updateLong("sendDataSize", conn.getSendDataSize().get());
					dataset.updateLong("recvPackCount", conn.getRecvPackCount().get());
					dataset.updateLong("recvDataSize", conn.getRecvDataSize().get());
					// Times are epoch milliseconds wrapped as Date; lastConnectTime is converted
					// the same way with no -1 check.
					dataset.updateValue("lastActiveTime", new Date(conn.getLastActiveTime()));
					// 从未断开过时为-1，此时写入空串
					if (conn.getLastDisconnTime() == -1) {
						dataset.updateValue("lastDisconnTime", "");
					} else {
						dataset.updateValue("lastDisconnTime", new Date(conn.getLastDisconnTime()));
					}
					dataset.updateValue("lastConnectTime", new Date(conn.getLastConnectTime()));
					dataset.updateInt("reconnCount", conn.getReconnCount());
				}
			}
		}

		return dataset;
	}

	public IDataset getParametersCommand() {
		// Returns one dataset built from a name/value map. heartbeatTime is written as a String,
		// while the other numbers keep their own types, and the key localServiceName carries the
		// local server name.
		MapWriter mw = new MapWriter();
		mw.put("localServiceName", environment.getLocalServerName());
		mw.put("heartbeatTime", "" + environment.getHeartBeatTime());
		mw.put("callBackTime", environment.getCallBackTime());
		mw.put("acquireConnWaitTime", environment.getAcquireConnWaitTime());
		mw.put("reconnInterval", environment.getReconnInterval());
		mw.put("registerTime", environment.getRegisterTime());
		mw.put("isDebugMode", Boolean.valueOf(environment.isDebugMode()));
		return mw.getDataset();
	}

}
