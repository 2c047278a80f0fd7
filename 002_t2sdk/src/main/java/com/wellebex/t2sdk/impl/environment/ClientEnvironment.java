package com.wellebex.t2sdk.impl.environment;

import com.wellebex.t2sdk.impl.safe.SSLParameter;
import com.wellebex.t2sdk.impl.safe.SafeLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录客户端的各环境参数
 *
 */
public class ClientEnvironment {
	
	/**
	 *  客户端名称
	 */
	private String parentName;
	
	/**
	 * 鉴权证书路径
	 */
	private String licenseNo;
	
	/**
	 * 连接池大小
	 */
	private int poolSize;
	
	/**
	 * 安全模式类型
	 */
	private SafeLevel clientSafeLevel = SafeLevel.NONE;
	
	/**
	 * 安全证书设置
	 */
	private SSLParameter clientSSLParameter = new SSLParameter();
	
	/**
	 * 客户端workgroup集合(key:workgroup顺序,value:workgroup详细信息)
	 */
	private Map<Integer,ClientConnectionInfo> connectionInfoMap = new HashMap<Integer,ClientConnectionInfo>();

	/**
	 * 获取客户端名称
	 * @return
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * 设置客户端名称
	 * @param parentName
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * 获取license路径名称
	 * @return
	 */
	public String getLicenseNo() {
		return licenseNo;
	}

	/**
	 * 设置license路径名称
	 * @param licenseNo
	 */
	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}

	/**
	 * 获取连接池大小
	 * @return
	 */
	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * 设置连接池大小
	 * @param poolSize
	 */
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * 获取客户端安全级别
	 * @return
	 */
	public SafeLevel getClientSafeLevel() {
		return clientSafeLevel;
	}

	/**
	 * 设置客户端安全级别
	 * @param clientSafeLevel
	 */
	public void setClientSafeLevel(SafeLevel clientSafeLevel) {
		this.clientSafeLevel = clientSafeLevel;
	}

	/**
	 * 获取安全证书设置
	 * @return
	 */
	public SSLParameter getClientSSLParameter() {
		return clientSSLParameter;
	}

	/**
	 * 设置安全证书设置
	 * @param clientSSLParameter
	 */
	public void setClientSSLParameter(SSLParameter clientSSLParameter) {
		this.clientSSLParameter = clientSSLParameter;
	}

	
	public Map<Integer, ClientConnectionInfo> getConnectionInfoMap() {
		return connectionInfoMap;
	}

	public void setConnectionInfoMap(
			Map<Integer, ClientConnectionInfo> connectionInfoMap) {
		this.connectionInfoMap = connectionInfoMap;
	}
	
}
