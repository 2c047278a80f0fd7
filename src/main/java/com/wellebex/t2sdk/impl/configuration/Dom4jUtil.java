/*
 * Finds the first element with a given name below a dom4j element, depth-first: each child is
 * tested, then its whole subtree, before the next sibling. The parent itself is never matched.
 */
package com.wellebex.t2sdk.impl.configuration;

import java.util.List;

import org.dom4j.Element;

public class Dom4jUtil {
	/**
	 * 在可能的子孙树中查找一个节点
	 * */
	public static Element getDescendant(Element parent, String name) {
		Element result = null;
		@SuppressWarnings("unchecked")
		List<Element> children = parent.elements();
		if (name != null && children != null && children.size() > 0) {
			for (Element child : children) {
				if (name.equals(child.getName())) {
					result = child;
					break;
				} else {
					result = Dom4jUtil.getDescendant(child, name);
					if (result != null)
						break;
				}
			}
		}
		return result;
	}
}
