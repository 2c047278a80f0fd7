/*
 * Holds datasets in the order they were added and gives them out by a zero-based index.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集集合，按加入顺序保存
 */
public class CommonDatasets implements IDatasets {

	private List<IDataset> datasets = new ArrayList<IDataset>();

	public void putDataset(IDataset dataset) {
		// Duplicates are kept, each at its own index.
		datasets.add(dataset);
	}

	public int getDatasetCount() {
		return datasets.size();
	}

	public IDataset getDataset(int index) {
		// Indexes start at 0, unlike the one-based columns of a dataset. An index out of range
		// throws from ArrayList.
		return datasets.get(index);
	}

	public String getDatasetName(int index) {
		return datasets.get(index).getDatasetName();
	}
}
