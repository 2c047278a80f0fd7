/*
 * Checks T2Services.init on configuration given as a string: parents without a usable licence make
 * init fail with a coded error, and performance settings come back through getParametersCommand.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import org.junit.Test;

public class T2ServicesInitTest {

	private static final String MEMBERS = "<members><member no='0' address='127.0.0.1' port='1' poolSize='1'/></members>";

	/**
	 * Uses a new T2Services for each call and returns null when init succeeds, otherwise the error
	 * number.
	 */
	private static String initError(String parent) {
		T2Services services = new T2Services();
		services.setT2sdkConfigString("<t2sdk-configuration><parents>" + parent + "</parents></t2sdk-configuration>");
		try {
			services.init();
			return null;
		} catch (T2SDKException e) {
			return e.getErrorNo();
		}
	}

	@Test
	public void licenceCheckRefusesParentsWithoutLicence() {
		// A parent with no limit element gives 810; a licence file that does not exist gives 811
		// with or without the encrypt attribute.
		assertEquals("810", initError("<parent parentName='p'>" + MEMBERS + "</parent>"));
		String missing = "target/no-such-licence.dat";
		assertEquals("811", initError("<parent parentName='p'><limit licenseFile='" + missing + "' encrypt='jcc'/>" + MEMBERS + "</parent>"));
		assertEquals("811", initError("<parent parentName='p'><limit licenseFile='" + missing + "'/>" + MEMBERS + "</parent>"));
	}

	@Test
	public void configStringIsReadByInit() throws Exception {
		T2Services services = new T2Services();
		services.setT2sdkConfigString("<t2sdk-configuration><performance heartbeatTime='9' callBackTime='3000'"
				+ " localServerName='me'/></t2sdk-configuration>");
		services.init();
		IDataset ds = services.getParametersCommand();
		ds.next();
		assertEquals("9", ds.getString("heartbeatTime"));
		assertEquals(3000, ds.getInt("callBackTime"));
		// localServerName in the configuration reads back under the column localServiceName.
		assertEquals("me", ds.getString("localServiceName"));
	}
}
