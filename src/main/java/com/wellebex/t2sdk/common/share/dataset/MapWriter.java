/*
 * Collects named values in the order they are put and turns them into a one-row dataset through
 * DatasetService.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按放入顺序把键值写成一行数据集
 */
public class MapWriter {

	/**
	 * LinkedHashMap keeps the put order, which becomes the column order. Putting an existing name
	 * replaces its value but keeps its first position.
	 */
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public IDataset getDataset() {
		return DatasetService.getDefaultInstance().getDataset(values);
	}
}
