/*
 * Returns a license number by passing the given file name to ExternalDecode.getLicenseNo.
 */
package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.impl.util.ExternalDecode;

public class LicenseHandle {
	public static String getLicense(String licenceFileName) throws Exception {
		return ExternalDecode.getLicenseNo(licenceFileName);
	}
	
	
}
