/*
 * Gives the same lookups as CustomizeConfiguration for a configuration loaded through a namespace.
 * There the loaded root is already the namespaced param element, so entries are read from the
 * root's own element children rather than from a nested param node.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.ICustomizeConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;

import java.util.List;

/*
 * 客户自定义的接口实现,用来获取自定义的值
 * 
 */
public class CustomizeConfigurationFromNamespace implements ICustomizeConfiguration {
	IConfiguration customizeConfiguration;

	/**
	 * Loads ares-app-config.xml scoped to the namespace URI; the root becomes the first param
	 * element in that namespace.
	 */
	protected CustomizeConfigurationFromNamespace(String namespace){
		DefaultConfigurationHelper configHelp = new DefaultConfigurationHelper();
		customizeConfiguration = configHelp.loadAresAppConfigFromNamespace(namespace);
	}
	
	protected CustomizeConfigurationFromNamespace(String namespace,String fileName){
		DefaultConfigurationHelper configHelp = new DefaultConfigurationHelper();
		customizeConfiguration = configHelp.loadFileToConfigurationFromNamespace(namespace,fileName);
	}
	
	public String getProterty(String key) {
		return getProterty(key, "value");
	}

	public String getProterty(String key, String protertyName) {
		String result = "";
		// The getChild test only checks that at least one element child exists; a key with no
		// match still returns the empty string.
		if(customizeConfiguration!=null && customizeConfiguration.getRoot().getChild("element")!=null){
			List<IElement> list = customizeConfiguration.getRoot()
				.getChildren("element");
			for(IElement element : list){
				if(element.getProterty("key").equals(key)){
					result=element.getProterty(protertyName);
					break;
				}
			}
		}
		return result;
	}

	public List<IElement> getChildren() {
		// Null, not an empty list, when the root has no element child or there is no file.
		List<IElement> result = null;
		if(customizeConfiguration!=null && customizeConfiguration.getRoot().getChild("element")!=null){
			result = customizeConfiguration.getRoot().getChildren("element");
		}
		return result;
	}
}
