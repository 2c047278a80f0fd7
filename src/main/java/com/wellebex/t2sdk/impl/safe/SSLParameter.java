/*
 * Holds the settings used to build an SSL context: the protocol, the key and trust manager
 * algorithm names, the store types, and the key and trust store files with their passwords. Each
 * field starts with a default. Each setter ignores null or blank input, so a setter can never
 * clear a value. keyCertFile and trustCertFile stay null until they are set to a non-blank path.
 * toString joins all nine values with single spaces.
 */
package com.wellebex.t2sdk.impl.safe;

/**
 * ssl相关的安全参数
 * SSLParameter
 */
public class SSLParameter {
	public SSLParameter(){}
	
	
	/**
	 * 安全套接字的密码协议，默认为“TLS”
	 * TLS，SSL3，SSL2...
	 */
	private String protocol = "TLS";
	/**
	 * SunJSSE provider用来提供一个X.509 v3加密key管理，默认为“SunX509”
	 * SunX509
	 */
	private String keyManageAlgorithm = "SunX509";
	/**
	 * 信任管理，默认为“SunX509”
	 * SunX509
	 */
	private String trustManageAlgorithm = "SunX509";
	/**
	 * Keystore格式，默认为“JKS”
	 * “JKS”
	 */
	private String keyStoreType = "JKS";
	/**
	 * TrustStore格式，默认为“JKS”
	 * “JKS”
	 */
	private String trustKeyStoreType = "JKS";
	/**
	 * keystore key证书文件
	 * 默认为null，必须配置，
	 * X509证书，需要做具体说明
	 */
	private String keyCertFile = null;
	/**
	 * keystore key证书密码
	 * 默认为“123456”，如果keyCertFile为null，则该项应该忽略
	 */
	private String keyCertPwd = "123456";
	/**
	 * keystore trust证书文件
	 * 默认为null，如果keyCertFile为null，则该项应该忽略
	 * X509证书，需要做具体说明
	 */
	private String trustCertFile = null;
	/**
	 * keystore trust证书密码
	 * 默认为“123456”，如果trustCertFile为null，则该项应该忽略
	 */
	private String trustCertPwd = "123456";
	
	
	public String getProtocol() {
		return this.protocol;
	}
	public String getKeyManageAlgorithm() {
		return this.keyManageAlgorithm;
	}
	public String getTrustManageAlgorithm() {
		return this.trustManageAlgorithm;
	}
	public String getKeyStoreType() {
		return this.keyStoreType;
	}
	public String getTrustKeyStoreType() {
		return this.trustKeyStoreType;
	}
	/**
	 * Null until setKeyCertFile receives a non-blank path. SSLUtil passes the value straight on to
	 * file or resource lookup.
	 */
	public String getKeyCertFile() {
		return this.keyCertFile;
	}
	public String getKeyCertPwd() {
		return this.keyCertPwd;
	}
	public String getTrustCertFile() {
		return this.trustCertFile;
	}
	public String getTrustCertPwd() {
		return this.trustCertPwd;
	}
	/**
	 * A blank or null argument keeps the current value. For example, setProtocol("  ") leaves
	 * "TLS". Every setter below follows the same rule.
	 */
	public void setProtocol(String protocol) {
		if((protocol!=null) && (!"".equals(protocol.trim()))){
			this.protocol = protocol;
		}
		
	}
	public void setKeyManageAlgorithm(String keyManageAlgorithm) {
		if((keyManageAlgorithm!=null) && (!"".equals(keyManageAlgorithm.trim()))){
			this.keyManageAlgorithm = keyManageAlgorithm;
		}
	}
	public void setTrustManageAlgorithm(String trustManageAlgorithm) {
		if((trustManageAlgorithm!=null) && (!"".equals(trustManageAlgorithm.trim()))){
			this.trustManageAlgorithm = trustManageAlgorithm;
		}
	}
	public void setKeyStoreType(String keyStoreType) {
		if((keyStoreType!=null) && (!"".equals(keyStoreType.trim()))){
			this.keyStoreType = keyStoreType;
		}
	}
	public void setTrustKeyStoreType(String trustKeyStoreType) {
		if((trustKeyStoreType!=null) && (!"".equals(trustKeyStoreType.trim()))){
			this.trustKeyStoreType = trustKeyStoreType;
		}
	}
	public void setKeyCertFile(String keyCertFile) {
		if((keyCertFile!=null) && (!"".equals(keyCertFile.trim()))){
			this.keyCertFile = keyCertFile;
		}
	}
	public void setKeyCertPwd(String keyCertPwd) {
		if((keyCertPwd!=null) && (!"".equals(keyCertPwd.trim()))){
			this.keyCertPwd = keyCertPwd;
		}
	}
	public void setTrustCertFile(String trustCertFile) {
		if((trustCertFile!=null) && (!"".equals(trustCertFile.trim()))){
			this.trustCertFile = trustCertFile;
		}
	}
	public void setTrustCertPwd(String trustCertPwd) {
		if((trustCertPwd!=null) && (!"".equals(trustCertPwd.trim()))){
			this.trustCertPwd = trustCertPwd;
		}
	}
	
	@Override
	public String toString(){
		// Prints null fields as "null", and both passwords appear in the output as they are
		// stored.
		return this.protocol + " "
				+this.keyManageAlgorithm + " "
				+this.trustManageAlgorithm + " "
				+this.keyStoreType + " "
				+this.trustKeyStoreType + " "
				+this.keyCertFile + " "
				+this.keyCertPwd + " "
				+this.trustCertFile + " "
				+this.trustCertPwd;
	}
	
	
}
