/*
 * Contract for a loaded configuration: its source URL, its format type, its root IElement tree,
 * saving it to a file and the root rendered as XML text.
 */
package com.wellebex.t2sdk.interfaces.configuration;

import java.net.URL;

/**
 * 描述: 配置文件，包含所有的配置信息<br>
 */

public interface IConfiguration {

	public static final String FORMATTYPE_PROPERTIES = "properties";
	public static final String FORMATTYPE_XML = "xml";
	public static final String AUTO_SETTING_CONFIGURATION_ARRAY = "autoSettingConfigurationArray";

	URL getResource();

	String getFormatType();

	IElement getRoot();

	void saveToFile(String directory, String fileName);

	String getRootElementAsXml();

}
