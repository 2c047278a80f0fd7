/*
 * Has one default getter for each value type that IDataset reads: byte[], double, int, long,
 * String and String[].
 */
package com.wellebex.t2sdk.interfaces.share.dataset;

/**
 * 数据集属性：取值缺失时使用的缺省值
 */
public interface IDatasetAttribute {

	public byte[] getDefBytes();

	public double getDefDouble();

	public int getDefInt();

	public long getDefLong();

	public String getDefString();

	public String[] getDefStrings();

	/**
	 * 复制给定属性对象的内容
	 */
	public void copyFrom(IDatasetAttribute attribute);
}
