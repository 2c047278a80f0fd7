/*
 * Wraps one cell value and converts it when read. Each getter returns the caller's default when
 * the value is absent, converts what it can, and otherwise throws the exception built by
 * convertFailure. Numbers are read through Number or by parsing trimmed text, and bytes and
 * strings convert through UTF-8.
 */
package com.wellebex.t2sdk.common.share.event.field;

import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.exception.DatasetRuntimeException;

import java.nio.charset.StandardCharsets;

/**
 * 数据集中的一个值。取值时转换为所要的类型，值为空时返回缺省值，不能转换时抛出70号错误
 */
public class FieldValue {

	private final Object value;

	FieldValue(Object value) {
		this.value = value;
	}

	/**
	 * Only the numeric getters use this, so they treat "" like null. The byte, string and array
	 * getters treat "" as a real value.
	 */
	private boolean isEmpty() {
		return value == null || "".equals(value);
	}

	private DatasetRuntimeException convertFailure(String type) {
		return new DatasetRuntimeException(EventError.TYPE_CONVERT_FAILURE, "[" + value + "] to " + type);
	}

	public byte[] getByteArray(byte[] def) {
		if (value == null) {
			return def;
		}
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		throw convertFailure("byte[]");
	}

	public double getDouble(double def) {
		if (isEmpty()) {
			return def;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		// Other values are parsed from toString, e.g. " 2.5 " gives 2.5. A parse failure becomes
		// the convert failure.
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			throw convertFailure("double");
		}
	}

	public long getLong(long def) {
		if (isEmpty()) {
			return def;
		}
		// longValue truncates, so a Double 3.9 reads as 3.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			throw convertFailure("long");
		}
	}

	public int getInt(int def) {
		// An empty value returns def through getLong. A value outside int range, e.g. 3000000000,
		// throws instead of wrapping.
		long v = getLong(def);
		if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
			throw convertFailure("int");
		}
		return (int) v;
	}

	public String getString(String def) {
		if (value == null) {
			return def;
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		if (value instanceof String[]) {
			// A String[] {"a","b"} reads as "a,b".
			return String.join(",", (String[]) value);
		}
		return value.toString();
	}

	public String[] getStringArray(String[] def) {
		if (value == null) {
			return def;
		}
		if (value instanceof String[]) {
			return (String[]) value;
		}
		if (value instanceof String) {
			return new String[] { (String) value };
		}
		throw convertFailure("String[]");
	}

	public Object getValue() {
		return value;
	}
}
