/*
 * Contract for one XML element node: its text content, named attributes that can be read, set and
 * listed, its parent, and its children, either all of them or by name.
 */
package com.wellebex.t2sdk.interfaces.configuration;

import java.util.List;

/**
 * 
 * 描述: 用于描述XML中的元素<br>
 */

public interface IElement {

	String getContent();

	String getProterty(String proName);

	String getProtertyOrElementContent(String proName);

	String[] propertyNames();

	IElement getParent();

	List<IElement> getChildren();

	IElement getChild(String name);

	void setProterty(String proName, String proValue);

	void setContent(String content);

	List<IElement> getChildren(String name);
}
