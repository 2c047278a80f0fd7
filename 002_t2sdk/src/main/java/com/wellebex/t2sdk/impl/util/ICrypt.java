package com.wellebex.t2sdk.impl.util;

/**
 * 密码编码接口
 */
public interface ICrypt {

	/**
	 * @return 编码后的长度，失败时为-1
	 */
	public int HsPwdEncode(byte[] arrByteIn, byte[] arrByteOut);
}
