/*
 * Gives a count and, for each index below it, a dataset and that dataset's name.
 */
package com.wellebex.t2sdk.interfaces.share.dataset;

/**
 * 多个数据集的集合，按加入顺序从0开始编号
 */
public interface IDatasets {

	public int getDatasetCount();

	public IDataset getDataset(int index);

	public String getDatasetName(int index);
}
