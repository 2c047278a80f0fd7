/*
 * Creates datasets and converts between datasets, maps and JavaBeans through one shared instance.
 * A map or bean becomes columns typed by typeOf and one row per entry set or bean. transformToList
 * walks the rows and sets matching bean properties from each cell.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.common.util.objectutil.TypeConverterUtil;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 数据集服务：创建数据集，并在数据集与Map、JavaBean之间转换
 */
public class DatasetService {

	/**
	 * Created eagerly; both static getters return this same object.
	 */
	private static final DatasetService instance = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return instance;
	}

	public static DatasetService getInstace() {
		return instance;
	}

	/**
	 * @return 新的空数据集
	 */
	public IDataset getDataset() {
		// Each call makes a new CommonDataset with its own fresh DatasetAttribute, so the defaults
		// are not shared between datasets.
		return new CommonDataset(new DatasetAttribute());
	}

	/**
	 * 一行数据，每个键一列，列类型由值的Java类型决定
	 */
	public IDataset getDataset(Map<?, ?> map) {
		IDataset dataset = getDataset();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// A null value has no class, so typeOf(null) gives 'S'; an Integer value, for example,
			// gives 'I'.
			dataset.addColumn(String.valueOf(entry.getKey()), typeOf(entry.getValue() == null ? null : entry.getValue().getClass()));
		}
		dataset.appendRow();
		// values() runs in the same order as entrySet(), so column n holds the nth key's value.
		// The map's own iteration order sets the column order.
		int column = 1;
		for (Object value : map.values()) {
			dataset.updateValue(column++, value);
		}
		return dataset;
	}

	/**
	 * 一个JavaBean为一行，每个属性一列
	 */
	public IDataset getDataset(Object bean, Class<?> cls) {
		// The bean is wrapped in a one-element list, which gives one row.
		return getDataset(Collections.singletonList(bean), cls);
	}

	/**
	 * 每个JavaBean一行，每个属性一列
	 */
	public IDataset getDataset(List<?> beans, Class<?> cls) {
		IDataset dataset = getDataset();
		PropertyDescriptor[] properties = getProperties(cls);
		for (PropertyDescriptor property : properties) {
			// A property without a read method gets no column, and the row loop below skips it the
			// same way.
			if (property.getReadMethod() != null) {
				dataset.addColumn(property.getName(), typeOf(property.getPropertyType()));
			}
		}
		for (Object bean : beans) {
			dataset.appendRow();
			for (PropertyDescriptor property : properties) {
				if (property.getReadMethod() != null) {
					try {
						// Sets the cell by property name. A getter that throws stops the whole
						// conversion with a RuntimeException.
						dataset.updateValue(property.getName(), property.getReadMethod().invoke(bean));
					} catch (Exception e) {
						throw new RuntimeException("无法读取属性" + property.getName(), e);
					}
				}
			}
		}
		return dataset;
	}

	/**
	 * 每行转换为一个JavaBean，按列名调用属性的set方法
	 */
	public <T> List<T> transformToList(IDataset dataset, Class<T> cls) {
		List<T> result = new ArrayList<T>();
		// A null dataset gives an empty list rather than an exception.
		if (dataset == null) {
			return result;
		}
		PropertyDescriptor[] properties = getProperties(cls);
		// Rewinds the cursor; after the loop it rests on the last row.
		dataset.beforeFirst();
		while (dataset.hasNext()) {
			dataset.next();
			try {
				// Needs an accessible no-argument constructor, or the conversion fails with a
				// RuntimeException.
				T bean = cls.getDeclaredConstructor().newInstance();
				for (int i = 1; i <= dataset.getColumnCount(); i++) {
					for (PropertyDescriptor property : properties) {
						// Names are matched ignoring case, and the name is looked up again for
						// every property.
						if (property.getWriteMethod() != null && property.getName().equalsIgnoreCase(dataset.getColumnName(i))) {
							// An empty cell leaves the property as the new bean has it.
							Object value = TypeConverterUtil.convertString(dataset.getValue(i), property.getPropertyType());
							if (value != null) {
								property.getWriteMethod().invoke(bean, value);
							}
						}
					}
				}
				result.add(bean);
			} catch (Exception e) {
				throw new RuntimeException("无法转换为" + cls.getName(), e);
			}
		}
		return result;
	}

	/**
	 * 打印数据集的列和各行的值
	 */
	public static void printDataset(IDataset ds) {
		if (ds == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int columnCount = ds.getColumnCount();
		// Columns are numbered from 1. Each line shows the number, the name and the type letter.
		for (int j = 1; j <= columnCount; j++) {
			sb.append("# " + j + "\t" + ds.getColumnName(j) + "\t" + ds.getColumnType(j) + "\n");
		}
		ds.beforeFirst();
		while (ds.hasNext()) {
			ds.next();
			for (int j = 1; j <= columnCount; j++) {
				sb.append("|" + ds.getString(j) + "\t");
			}
			sb.append("\n");
		}
		System.out.println(sb.toString());
	}

	private static PropertyDescriptor[] getProperties(Class<?> cls) {
		try {
			// Passing Object.class as the stop class leaves out the class property that comes from
			// getClass.
			return Introspector.getBeanInfo(cls, Object.class).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Java类型对应的列类型
	 */
	private static int typeOf(Class<?> type) {
		// Short and byte widen to 'I' and float widens to 'D'. Boolean, any other type and null
		// all fall through to 'S'.
		if (type == Integer.class || type == int.class || type == Short.class || type == short.class
				|| type == Byte.class || type == byte.class) {
			return 'I';
		} else if (type == Long.class || type == long.class) {
			return 'L';
		} else if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			return 'D';
		} else if (type == byte[].class) {
			return 'R';
		} else if (type == String[].class) {
			return 'A';
		} else if (type == Character.class || type == char.class) {
			return 'C';
		}
		return 'S';
	}
}
