/*
 * Datasets are added with addDataset and turned into bytes by Pack; unPack reads bytes back and
 * returns a boolean.
 */
package com.wellebex.t2sdk.interfaces.share.event;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

/**
 * 事件体（标签8）的打包与解包
 */
public interface IPack {

	public int getVersion();

	public int getDatasetCount();

	public IDataset getDataset(int index);

	public void addDataset(IDataset dataset);

	public byte[] Pack();

	public boolean unPack(byte[] data);

	public void clear();

	public void setCharset(String charset);
}
