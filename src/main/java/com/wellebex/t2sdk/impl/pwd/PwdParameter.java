/*
 * Holds a client id and a communication password; a null client id becomes an empty string, while
 * the password is kept as given.
 */
package com.wellebex.t2sdk.impl.pwd;

/**
 * 口令校验参数：客户代码和通信密码
 */
public class PwdParameter {

	private String clientId;

	private String commPwd;

	public PwdParameter(String clientId, String commPwd) {
		this.clientId = clientId == null ? "" : clientId;
		this.commPwd = commPwd;
	}

	public String getClientId() {
		return clientId;
	}

	public String getCommPwd() {
		return commPwd;
	}
}
