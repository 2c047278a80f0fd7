/*
 * Declares a service that hands out a new dataset instance on request.
 */
package com.wellebex.t2sdk.interfaces.core.event;

import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;

public interface IDatasetsFactory extends IService {
	
	/**
	 * 获得一个数据集实例对象
	 * @return IDatasets
	 */
	public IDatasets getDatasets() ;
	
}
