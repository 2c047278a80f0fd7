/*
 * Holds the default values that empty cells read as, one per value kind, and can copy them all
 * from another attribute.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDatasetAttribute;

/**
 * 数据集属性的缺省实现，空单元格按这些缺省值读出
 */
public class DatasetAttribute implements IDatasetAttribute {

	private byte[] defBytes = null;

	private double defDouble = 0;

	private int defInt = 0;

	private long defLong = 0;

	/**
	 * The string default is an empty string, while the array defaults start as null.
	 */
	private String defString = "";

	private String[] defStrings = null;

	public byte[] getDefBytes() {
		return defBytes;
	}

	public double getDefDouble() {
		return defDouble;
	}

	public int getDefInt() {
		return defInt;
	}

	public long getDefLong() {
		return defLong;
	}

	public String getDefString() {
		return defString;
	}

	public String[] getDefStrings() {
		return defStrings;
	}

	/**
	 * The arrays are copied by reference, so they are shared with the source attribute. A null
	 * argument throws NullPointerException.
	 */
	public void copyFrom(IDatasetAttribute attribute) {
		defBytes = attribute.getDefBytes();
		defDouble = attribute.getDefDouble();
		defInt = attribute.getDefInt();
		defLong = attribute.getDefLong();
		defString = attribute.getDefString();
		defStrings = attribute.getDefStrings();
	}
}
