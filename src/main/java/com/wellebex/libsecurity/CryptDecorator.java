/*
 * Adapts the ICrypt interface by passing password encoding straight to CryptUtil.HsPwdEncode.
 */
package com.wellebex.libsecurity;

import com.wellebex.t2sdk.impl.util.ICrypt;

public class CryptDecorator implements ICrypt {
	public int HsPwdEncode(byte[] arrByteIn, byte[] arrByteOut) {
		return CryptUtil.HsPwdEncode(arrByteIn, arrByteOut);
	}
}
