/*
 * Exposes a java.util.Properties object as a configuration. The constructor wraps it in a
 * PropertiesElement root and keeps the source URL. saveToFile writes the properties to a path, and
 * getRootElementAsXml renders each string key and value as an entry element inside a properties
 * element.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * properties 内容实现的配置文件，根节点为PropertiesElement
 */
public class PropretiesConfiguration implements IConfiguration {

	private URL url;

	private Properties properties;

	private PropertiesElement root;

	public PropretiesConfiguration(URL url, Properties properties) {
		this.url = url;
		this.properties = properties;
		this.root = new PropertiesElement(properties);
	}

	public URL getResource() {
		return url;
	}

	public String getFormatType() {
		return FORMATTYPE_PROPERTIES;
	}

	public IElement getRoot() {
		return root;
	}

	public void saveToFile(String path, String encoding) {
		// store is given a null comment, so only the timestamp line comes before the entries; an
		// IOException is logged by its message and is not rethrown to the caller.
		try (FileOutputStream fos = new FileOutputStream(path)) {
			properties.store(fos, null);
		} catch (IOException e) {
			DefaultConfigurationHelper.getLog().log(e.getMessage());
		}
	}

	public String getRootElementAsXml() {
		StringBuilder sb = new StringBuilder("<properties>");
		for (String key : properties.stringPropertyNames()) {
			sb.append("<entry key=\"").append(key).append("\">").append(properties.getProperty(key)).append("</entry>");
		}
		return sb.append("</properties>").toString();
	}
}
