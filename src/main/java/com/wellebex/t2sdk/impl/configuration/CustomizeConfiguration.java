/*
 * Reads user-defined entries from an XML configuration loaded once at construction, either
 * ares-app-config.xml or a named class path file. Lookups walk the element children of the root's
 * param node and return a property of the first element whose key matches.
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
public class CustomizeConfiguration implements ICustomizeConfiguration {
	IConfiguration customizeConfiguration;

	/**
	 * Loads ares-app-config.xml from the class path; if loading fails the field stays null and
	 * every lookup gives empty results.
	 */
	protected CustomizeConfiguration(){
		DefaultConfigurationHelper configHelp = new DefaultConfigurationHelper();
		customizeConfiguration = configHelp.loadAresAppConfig();
	}
	
	protected CustomizeConfiguration(String fileName){
		DefaultConfigurationHelper configHelp = new DefaultConfigurationHelper();
		customizeConfiguration = configHelp.loadFileToConfiguration(fileName);
	}
	
	public String getProterty(String key) {
		// Defaults to the value property, so an element with key a and value b under param makes
		// getProterty("a") return b.
		return getProterty(key, "value");
	}

	public String getProterty(String key, String protertyName) {
		String result = "";
		// Entries live under root/param/element; with no param child, or no file, the result stays
		// the empty string.
		if(customizeConfiguration!=null && customizeConfiguration.getRoot().getChild("param")!=null){
			List<IElement> list = customizeConfiguration.getRoot()
				.getChild("param").getChildren("element");
			for(IElement element : list){
				// The first matching element wins; later entries with the same key are never read.
				if(element.getProterty("key").equals(key)){
					result=element.getProterty(protertyName);
					break;
				}
			}
		}
		return result;
	}

	public List<IElement> getChildren() {
		// Null, not an empty list, when there is no param child or no file.
		List<IElement> result = null;
		if(customizeConfiguration!=null && customizeConfiguration.getRoot().getChild("param")!=null){
			result = customizeConfiguration.getRoot().getChild("param").getChildren("element");
		}
		return result;
	}
}
