/*
 * Backed by a LinkedHashMap, so names keep their first insertion order, and getMapping turns that
 * order into positions.
 */
package com.wellebex.t2sdk.common.share.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按加入顺序保存的名字到值的映射
 */
public class IndexMap<V> {

	private Map<String, V> values = new LinkedHashMap<String, V>();

	public int size() {
		return values.size();
	}

	public V get(String name) {
		return values.get(name);
	}

	public V remove(String name) {
		return values.remove(name);
	}

	/**
	 * 放入值并返回原来的值
	 */
	public V putAndReturn(String name, V value) {
		// Replacing an existing name keeps its position. A null result means the name was absent
		// or mapped to null.
		return values.put(name, value);
	}

	/**
	 * 名字到位置的映射，按位置顺序
	 */
	public Map<String, Integer> getMapping() {
		// Positions are rebuilt from zero on every call, so a, b, c give 0, 1, 2, and removing b
		// moves c to 1.
		Map<String, Integer> mapping = new LinkedHashMap<String, Integer>();
		for (String name : values.keySet()) {
			mapping.put(name, mapping.size());
		}
		return mapping;
	}
}
