/*
 * Sets a bean property by calling its public setter through reflection.
 */
package com.wellebex.t2sdk.common.share.caseStrategy;

import java.lang.reflect.Method;

/**
 * Bean工具类
 */
public class BeanUtil {

	/**
	 * 为对象某属性赋值
	 * @param object  对象
	 * @param fieldName 属性名称
	 * @param value 值对象
	 */
	public static void setProperty(Object object, String fieldName, Object value)
			throws Exception {
		Method[] mds = object.getClass().getMethods(); // 含继承的公有方法
		Method method = null;
		// Only the first character is capitalized: "name" gives "setName"; an empty fieldName
		// makes substring throw.
		String methodName = "set" + fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);
		for (int i = 0; i < mds.length; i++) {
			// The first public method with this name wins whatever its parameters; a value of the
			// wrong type makes invoke throw IllegalArgumentException.
			if (mds[i].getName().equals(methodName)) {
				method = mds[i];
				break;
			}
		}
		if (null == method)
			throw new Exception("未找到相关方法");
		method.invoke(object, value);
	}
}
