/*
 * Builds dataset columns and cell values. getField checks a type code against TYPE_MAP before
 * making a Field. The getFieldValue overloads wrap values, and every reference-typed null becomes
 * one shared empty value. getDefaultValue reads a column type's default from the dataset attribute
 * passed to getNewInstance.
 */
package com.wellebex.t2sdk.common.share.event.field;

import com.wellebex.t2sdk.interfaces.share.dataset.IDatasetAttribute;
import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.exception.EventRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建字段和字段值。类型码：'S' 字符串，'I' 整数，'L' 长整数，'D' 实数，'R' 二进制，'A' 字符串数组，'C' 字符
 */
public class FieldCreator {

	/**
	 * Each valid code maps to itself, so one lookup both checks the code and gives back the char.
	 * Codes outside the seven listed return null.
	 */
	private static final Map<Integer, Integer> TYPE_MAP = new HashMap<Integer, Integer>();

	static {
		for (char type : new char[] { 'S', 'I', 'L', 'D', 'R', 'A', 'C' }) {
			TYPE_MAP.put((int) type, (int) type);
		}
	}

	/**
	 * FieldValue's value is final, so this one instance can stand for every null input.
	 */
	private static final FieldValue EMPTY = new FieldValue(null);

	private final IDatasetAttribute dssa;

	private FieldCreator(IDatasetAttribute dssa) {
		this.dssa = dssa;
	}

	public static FieldCreator getNewInstance(IDatasetAttribute dssa) {
		return new FieldCreator(dssa);
	}

	/**
	 * 有效类型码到内部类型的映射
	 */
	public static Map<Integer, Integer> getTypeMap() {
		return TYPE_MAP;
	}

	public Field getField(String name, int type) {
		Integer t = TYPE_MAP.get(type);
		// The code arrives as an int, so a char is widened on the way in. Any unknown code, e.g.
		// 'X', throws with the bad code.
		if (t == null) {
			throw new EventRuntimeException(EventError.COLUMN_TYPE_INVALID, type);
		}
		return new Field(name, (char) t.intValue());
	}

	public FieldValue getFieldValue(Object v) {
		return v == null ? EMPTY : new FieldValue(v);
	}

	public FieldValue getFieldValue(byte[] v) {
		return getFieldValue((Object) v);
	}

	public FieldValue getFieldValue(String[] v) {
		return getFieldValue((Object) v);
	}

	public FieldValue getFieldValue(String v) {
		return getFieldValue((Object) v);
	}

	public FieldValue getFieldValue(double v) {
		return new FieldValue(v);
	}

	public FieldValue getFieldValue(int v) {
		return new FieldValue(v);
	}

	public FieldValue getFieldValue(long v) {
		return new FieldValue(v);
	}

	/**
	 * 某类型列的缺省值，取自数据集属性
	 */
	public FieldValue getDefaultValue(char type) {
		// 'S', 'C' and any other code fall to the default branch and get the default string.
		switch (type) {
		case 'I':
			return new FieldValue(dssa.getDefInt());
		case 'L':
			return new FieldValue(dssa.getDefLong());
		case 'D':
			return new FieldValue(dssa.getDefDouble());
		// Array and string defaults go through getFieldValue, so a null default becomes the shared
		// empty value. The numeric cases construct a FieldValue directly.
		case 'R':
			return getFieldValue(dssa.getDefBytes());
		case 'A':
			return getFieldValue(dssa.getDefStrings());
		default:
			return getFieldValue(dssa.getDefString());
		}
	}
}
