/*
 * Converts a value to a requested class. It returns values that are already of that class
 * unchanged and handles empty text specially. Other values are converted through a registered
 * JavaBeans property editor if one exists, or else through the class's public String constructor.
 * A static initializer registers the java.sql Date and Timestamp editors before any conversion
 * runs.
 */
package com.wellebex.t2sdk.common.util.objectutil;

import com.wellebex.t2sdk.common.util.objectutil.propertyeditors.SqlDateEditor;
import com.wellebex.t2sdk.common.util.objectutil.propertyeditors.SqlTimestampEditor;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.Timestamp;

public class TypeConverterUtil {

	/**
	 * 注册editor类实现方式
	 * 
	 * @param clazz			要注册转换器的类型
	 * @param editorClazz	具体转换类
	 */
	@SuppressWarnings("rawtypes")
	public static void registerPropertyEditor(Class clazz, Class editorClazz)
	{
		PropertyEditorManager.registerEditor(clazz, editorClazz);
	}

	public static <T> T convertString(Object value, Class<T> type)
	{
		// Passes true for returnDefault, so empty text converted to Integer becomes 0 rather than
		// null.
		return convertString(value, type, true);
	}

	/**
	 * 将值对象转换为制定的类型，目前支持通过bean属性修改器、构造方法两种转换
	 * 
	 * @param <T>
	 *            要转换的类型
	 * @param value
	 *            要转换的值对象
	 * @param type
	 *            要转换的目标类型
	 * @param returnDefault
	 *            是否是返回默认值，目前仅仅针对Integer,true表示返回默认的0，false表示返回null。
	 * @return 转换后的值对象
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static <T> T convertString(Object value, Class<T> type,
			boolean returnDefault) {
		if (value == null) {
			return null;
		}

		if (type.isInstance(value)) {
			return (T) value;
		}

		// Empty text never reaches the editors: String gets "", Integer gets 0 only when
		// returnDefault is true, and every other type gets null.
		if (value.toString().length() == 0) {
			if (type.equals(String.class)) {
				return (T) "" ;
			}
			if (returnDefault && type.equals(Integer.class)) {
				return (T) new Integer(0);
			}
			return null;
		}

		// This lookup sees the editors registered in initilize, so java.sql Date and Timestamp
		// take the editor branch.
		PropertyEditor e = PropertyEditorManager.findEditor(type);
		T convertedValue = null;
		if (e == null) {
			try {
				Constructor c = type.getConstructor(String.class);	//根据构造方法创建
				convertedValue = (T) c.newInstance(value);
			} catch (Exception ex) {
				// A missing constructor or a failing construction yields null, while a failing
				// editor throws.
				return null;
			}
		}else {
			try {
				e.setAsText(value.toString());
				return (T) e.getValue();
			} catch (Exception ex) {
				throw new RuntimeException("无法转换[" + value + "]到类型" + type, ex);
			}
		}
		if (convertedValue != null)
			return convertedValue;
		else
			throw new RuntimeException("无法转换[" + value + "]到类型" + type);
	}

	static {
		initilize();
	}

	/**
	 * 初始化类型转换器
	 */
	public static void initilize() {
		registerPropertyEditor(Date.class, SqlDateEditor.class);
		registerPropertyEditor(Timestamp.class, SqlTimestampEditor.class);
	}
}
