/*
 * Holds one client's settings as a mutable bean that other code fills through setters and reads
 * back through getters. The safe level starts at NONE, the SSL parameter and the workgroup
 * connection map start as new objects, noNameConnection starts as "false", and the other
 * references start null. Only setNoNameConnection normalizes its input; every other setter stores
 * the value as given.
 */
package com.wellebex.t2sdk.impl.environment;

import com.wellebex.t2sdk.impl.pwd.PwdParameter;
import com.wellebex.t2sdk.impl.safe.SSLParameter;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.interfaces.IStateListen;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录客户端的各环境参数
 *
 */
public class ClientEnvironment {

	/**
	 * 父节点名
	 */
	private String parentName;

	/**
	 * 许可证号
	 */
	private String licenseNo;

	/**
	 * 池大小
	 */
	private int poolSize;

	/**
	 * 客户端安全等级
	 */
	private SafeLevel clientSafeLevel = SafeLevel.NONE;

	/**
	 * 客户端SSL协议参数
	 */
	private SSLParameter clientSSLParameter = new SSLParameter();

	/**
	 * 口令校验参数
	 */
	private PwdParameter pwdParameter;

	/**
	 * 是否不合并同一节点的连接（"true"/"false"）
	 */
	private String noNameConnection = "false";

	/**
	 * 客户端连接信息：客户端workgroup集合(key:workgroup顺序,value:workgroup详细信息)
	 */
	private Map<Integer, ClientConnectionInfo> connectionInfoMap = new HashMap<Integer, ClientConnectionInfo>();
	
	/**
	 * UFX密码
	 */
	private String ufxPassword;

	/**
	 * 状态监听器
	 */
	private IStateListen stateListen = null;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getLicenseNo() {
		return licenseNo;
	}

	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}

	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * Stored without range checking; the field starts at 0 until it is set.
	 */
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public SafeLevel getClientSafeLevel() {
		return clientSafeLevel;
	}

	public void setClientSafeLevel(SafeLevel clientSafeLevel) {
		this.clientSafeLevel = clientSafeLevel;
	}

	public SSLParameter getClientSSLParameter() {
		return clientSSLParameter;
	}

	public void setClientSSLParameter(SSLParameter clientSSLParameter) {
		this.clientSSLParameter = clientSSLParameter;
	}

	/**
	 * Returns the live map rather than a copy, so entries a caller adds change this environment.
	 */
	public Map<Integer, ClientConnectionInfo> getConnectionInfoMap() {
		return connectionInfoMap;
	}

	public void setConnectionInfoMap(
			Map<Integer, ClientConnectionInfo> connectionInfoMap) {
		// A null argument is stored as is, after which getConnectionInfoMap returns null.
		this.connectionInfoMap = connectionInfoMap;
	}

	public void setPwdParameter(PwdParameter pwdParameter) {
		this.pwdParameter = pwdParameter;
	}

	public PwdParameter getPwdParameter() {
		return pwdParameter;
	}

	public String getNoNameConnection() {
		return noNameConnection;
	}

	public void setNoNameConnection(String noNameConnection) {
		// Any casing of "true", such as "TRUE", is stored as "true"; null or any other text, such
		// as "yes", becomes "false", so the field only ever holds these two strings.
		if (noNameConnection != null
				&& noNameConnection.toLowerCase().equals("true")) {
			this.noNameConnection = "true";
		} else {
			this.noNameConnection = "false";
		}
	}

	/**
	 * @return 获取  ufxPassword
	 */
	public String getUfxPassword() {
		return ufxPassword;
	}

	/**
	 * @param ufxPassword 设置  ufxPassword 
	 */
	public void setUfxPassword(String ufxPassword) {
		this.ufxPassword = ufxPassword;
	}

	/**
	 * @return 获取 stateListen
	 */
	public IStateListen getStateListen() {
		return stateListen;
	}

	/**
	 * @param stateListen 设置 stateListen 
	 */
	public void setStateListen(IStateListen stateListen) {
		this.stateListen = stateListen;
	}
	
}
