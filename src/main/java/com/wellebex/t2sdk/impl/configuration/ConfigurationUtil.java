/*
 * Hands every caller one shared DefaultConfigurationHelper, built by the nested holder class on
 * the first getDefaultConfigurationHelper call.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IConfigurationHelper;

public class ConfigurationUtil {

	public static IConfigurationHelper getDefaultConfigurationHelper() {
		return SingletonConfiguration.configHelper;
	}

	private static class SingletonConfiguration {

		static IConfigurationHelper configHelper = new DefaultConfigurationHelper();
	}
}
