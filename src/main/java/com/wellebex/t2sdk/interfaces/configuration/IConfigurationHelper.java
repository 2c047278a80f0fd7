/*
 * Contract for loading configuration files as File or IConfiguration, either by directory and name
 * or by a single path. It also loads the ares-app-config.xml default, wraps an existing IElement
 * tree and gives user-defined settings through ICustomizeConfiguration.
 */
package com.wellebex.t2sdk.interfaces.configuration;

import java.io.File;
import java.net.URL;

/**
 * 
 * 描述: 用于从配置文件中加载信息<br>
 */

public interface IConfigurationHelper {
	String PATH_PRE_JRES_RELATIVE = "jrespath:";
	String ARES_APP_CONFIG_PATH = "ares-app-config.xml";

	File loadFile(String directory, String fileName);

	File loadFile(String filepath);

	IConfiguration loadFileToConfiguration(String directory, String fileName);

	IConfiguration loadFileToConfiguration(String filepath);

	IConfiguration loadAresAppConfig();

	IConfiguration elementToConfiguration(IElement element, URL sourceConf);

	ICustomizeConfiguration getCustomizeConfiguration();

	ICustomizeConfiguration getCustomizeConfiguration(String confFilePath);

}
