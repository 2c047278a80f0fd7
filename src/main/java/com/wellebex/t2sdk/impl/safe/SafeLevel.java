package com.wellebex.t2sdk.impl.safe;

/**
 * 安全等级
 * 
 * 
 */
public enum SafeLevel {
	/**
	 * 无安全验证
	 */
	NONE,
	/**
	 * SSL验证
	 */
	SSL,
	/**
	 * 密码验证
	 */
	PWD


}
