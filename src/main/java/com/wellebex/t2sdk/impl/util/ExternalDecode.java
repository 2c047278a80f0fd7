/*
 * Exposes HSBlowfish.getLicenseNo unchanged, passing its exceptions through.
 */
package com.wellebex.t2sdk.impl.util;

/**
 * 外部调用的许可文件解码
 */
public class ExternalDecode {

	public static String getLicenseNo(String licenseFile) throws Exception {
		return HSBlowfish.getLicenseNo(licenseFile);
	}
}
