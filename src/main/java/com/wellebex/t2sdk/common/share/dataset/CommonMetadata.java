/*
 * Keeps a dataset's fields in column order, with columns numbered from 1.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.common.share.event.field.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集的元数据：按列序保存的字段，列从1开始编号
 */
class CommonMetadata {

	private List<Field> fields = new ArrayList<Field>();

	/**
	 * @return 新增列的列号
	 */
	public int addField(Field field) {
		fields.add(field);
		// The new size is the new field's one-based column number; for example, adding a third
		// field returns 3.
		return fields.size();
	}

	/**
	 * 按列名查找，不区分大小写
	 * @return 列号，没有时返回0
	 */
	public int findColumn(String columnName) {
		for (int i = 0; i < fields.size(); i++) {
			// If two fields share a name, the first one wins.
			if (fields.get(i).getName().equalsIgnoreCase(columnName)) {
				return i + 1;
			}
		}
		// 0 can mean "not found" because real columns start at 1.
		return 0;
	}

	public int getColumnCount() {
		return fields.size();
	}

	public String getColumnName(int column) {
		return getField(column).getName();
	}

	public char getColumnType(int column) {
		return getField(column).getType();
	}

	public Field getField(int column) {
		// Converts the one-based column to a list index. Column 0, or one past the count, throws,
		// so callers can check isValidColumnIndex first.
		return fields.get(column - 1);
	}

	public boolean isValidColumnIndex(int column) {
		return column >= 1 && column <= fields.size();
	}

	public void clear() {
		fields.clear();
	}
}
