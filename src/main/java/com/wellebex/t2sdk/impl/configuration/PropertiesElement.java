/*
 * Adapts a flat java.util.Properties object to the IElement interface. Key reads and writes go
 * straight to the wrapped object, which is stored by reference, so changes are visible to its
 * other holders. Every tree operation (children, parent, child, content) throws a runtime
 * exception with code 652.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class PropertiesElement implements IElement {

	private Properties properties;

	public PropertiesElement(Properties properties) {
		this.properties = properties;
	}

	public List<IElement> getChildren() {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), " List<IElement> getChildren()");
	}

	public IElement getParent() {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), "IElement getParent()");

	}

	public String getProterty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * A properties object has no element content to fall back on, so this is the same lookup as
	 * getProterty.
	 */
	public String getProtertyOrElementContent(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Properties.propertyNames also includes keys from the defaults table, and the order follows
	 * the enumeration, not the source file.
	 */
	public String[] propertyNames() {
		Enumeration<?> e = properties.propertyNames();
		List<String> list = new ArrayList<String>();
		while (e.hasMoreElements()) {
			list.add((String) e.nextElement());
		}
		return list.toArray(new String[list.size()]);
	}

	public String getContent() {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), "getContent()");
	}

	public IElement getChild(String name) {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), "getChild(String name)");
	}

	public void setProterty(String key, String value) {
		this.properties.setProperty(key, value);

	}

	public void setContent(String text) {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), "setContent(String text)");

	}

	public List<IElement> getChildren(String name) {
		throw new T2SDKBaseRuntimeException(
				"652", new RuntimeException(), "getChildren(String name)");

	}

}
