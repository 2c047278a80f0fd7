package com.wellebex.t2sdk.impl.util;

/**
 * 密码编码接口
 */
public interface ICrypt {

	/**
	 * @return 成功时为0，明文为空时为-1
	 */
	public int HsPwdEncode(byte[] arrByteIn, byte[] arrByteOut);
}
