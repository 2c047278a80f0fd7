/*
 * Reports a dataset with no columns: every lookup returns 0 or null, whatever argument it is
 * given.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDatasetMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IDatasetMetaData的空实现，所有方法均返回缺省值。
 */
public class EmptyMetadata implements IDatasetMetaData {

	private List<Integer> fieldTypes = new ArrayList<>(50);
	private List<String> fieldNames = new ArrayList<>(50);
    private Map<String,Integer> nameMapping = new HashMap<>(50);

	/**
	 * Always 0, the value that callers such as CommonDataset.checkColumnName treat as a missing
	 * column name.
	 */
	public int findColumn(String columnName) {
	    return 0;
	}

	public int getColumnCount() {
	    return 0;
	}

	public String getColumnName(int column) {
	    return null;
	}

	/**
	 * Returns the char with code 0 rather than any type letter.
	 */
	public char getColumnType(int column) {
	    return 0;
	}

	public int getColumMaxLength(int index) {
	    return 0;
	}

	public byte getColumScale(int index) {
	    return 0;
	}
}
