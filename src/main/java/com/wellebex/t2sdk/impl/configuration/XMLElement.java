/*
 * Wraps a dom4j Element as an IElement and builds the whole wrapper tree when it is constructed.
 * The constructor records the element, its parent and its name, and then init wraps each child
 * element, whose own constructor does the same, so the full subtree is wrapped once. getChild
 * searches that cached tree by name. getChildren(String) instead builds new wrappers on every
 * call. Attribute and text reads and writes go straight to the dom4j element, so toString's XML
 * shows them.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IElement;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 对org.dom4j.Element进一步包装
 * 
 * 
 */
public class XMLElement implements IElement {

	/**
	 * xml中对应的元素
	 */
	private Element dom4jElement;

	/**
	 * 父元素
	 */
	private IElement parent;
	/**
	 * 子元素集合
	 */
	private List<IElement> children = new ArrayList<IElement>();

	/*
	 * 元素名
	 */
	public String name;

	/**
	 * 构造函数
	 * 
	 * @param dom4jElement
	 *            dom4j的节点
	 * @param parent
	 *            父节点
	 */
	public XMLElement(Element dom4jElement, IElement parent) {
		this.dom4jElement = dom4jElement;
		this.parent = parent;
		this.name = dom4jElement.getName();
		// init reads dom4jElement, so it must run after the fields are set; each child's
		// constructor calls init in turn, which wraps the subtree recursively.
		init();
	}

	/**
	 * 初始化元素，包括初始化子元素
	 */
	private void init() {
		List<Element> list = dom4jElement.elements();
		if (list != null) {
			IElement child = null;
			for (Element dom4jChild : list) {
				child = new com.wellebex.t2sdk.impl.configuration.XMLElement(
						dom4jChild, this);
				children.add(child);
			}
		}

	}

	/**
	 * 根据指定名字查找子元素
	 * 
	 * @param name
	 *            寻找的元素名
	 * @return 以元素名为标记的元素集合
	 */
	public List<IElement> getChildren(String name) {
		List<Element> list = dom4jElement.elements(name);
		List<IElement> iElements = new ArrayList<IElement>();
		if (list != null) {
			IElement child = null;
			for (Element dom4jChild : list) {
				// These are new wrappers on each call, not the entries of children, and each one
				// wraps its own subtree again, so they are different objects from what
				// getChildren() or getChild return.
				child = new XMLElement(dom4jChild, this);
				iElements.add(child);
			}
		}
		return iElements;
	}

	/**
	 * 获得子元素
	 * 
	 * @return 子元素集合
	 */
	public List<IElement> getChildren() {
		// Returns the live cached list, so a caller that adds or removes entries changes what
		// getChild later finds.
		return children;
	}

	/**
	 * 获得元素的内容
	 * 
	 * @return 该元素对应的文本值
	 */
	public String getContent() {
		return dom4jElement.getText();
	}

	/**
	 * 设置指定元素的文本值
	 * 
	 * @param text
	 *            指定元素的文本值
	 */
	public void setContent(String text) {
		dom4jElement.setText(text);
	}

	/**
	 * IElement的父元素
	 * 
	 * @return 父元素
	 */
	public IElement getParent() {
		return parent;
	}

	/**
	 * 获得指定属性名的属性值
	 * 
	 * @param key
	 *            指定属性名
	 * @return 属性值，不存在时返回null
	 */
	public String getProterty(String key) {
		return dom4jElement.attributeValue(key);
	}

	/**
	 * 设置属性值
	 * 
	 * @param key
	 *            指定属性名
	 * @param value
	 *            设置属性值
	 */
	public void setProterty(String key, String value) {
		dom4jElement.addAttribute(key, value);
	}

	/**
	 * 获得property中对应的属性，如果没有获得到则到子元素查找是否有对应的正文并返回
	 * 
	 * @param key
	 *            查找元素名
	 * @return 获得到的正文
	 */
	public String getProtertyOrElementContent(String key) {
		// The attribute wins over a child element. For example, <a port="1"><port>2</port></a>
		// gives "1". The result is null only when neither an attribute nor a child element with
		// that name exists.
		String result = dom4jElement.attributeValue(key);
		if (result == null) {
			Element child = dom4jElement.element(key);
			if (child != null) {
				result = child.getText();
			}
		}
		return result;
	}

	/**
	 * 获得当前元素属性的全部名称
	 * 
	 * @return 名称数组
	 */
	@SuppressWarnings("rawtypes")
	public String[] propertyNames() {
		List<Attribute> list = dom4jElement.attributes();
		String[] names = null;
		// An element with no attributes yields null, not an empty array.
		if (list != null && list.size() > 0) {
			names = new String[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = (list.get(i)).getName();
			}
		}
		return names;
	}

	/**
	 * 将元素转化为字符串
	 * 
	 * @return 转化后的符串
	 */
	@Override
	public String toString() {
		return dom4jElement.asXML();
	}

	/**
	 * 依据名字获得子节点
	 * 
	 * @param name
	 *            子节点名字
	 * @return 第一个匹配的子节点，不存在时返回null
	 */
	public IElement getChild(String name) {
		IElement result = null;
		for (IElement child : children) {
			// Only the argument is trimmed, not the stored names, so " port " matches a child
			// named "port". The cast holds because init adds only XMLElement instances. A null
			// name throws NullPointerException.
			if (name.trim().equals(((XMLElement) child).name)) {
				result = child;
				break;
			}
		}
		return result;
	}
}
