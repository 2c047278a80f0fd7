/*
 * User-supplied receiver: submit gets the dataset of an MDB event.
 */
package com.wellebex.t2sdk.impl.mdb;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

/**
 * 处理收到的MDB事件，由使用者提供实现
 */
public interface MDBSupport {

	public void submit(IDataset dataset);
}
