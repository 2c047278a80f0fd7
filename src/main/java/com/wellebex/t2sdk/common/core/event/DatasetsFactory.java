/*
 * Stateless factory that hands out a new CommonDatasets on each call and reports the same name it
 * is registered under in CommonServiceContext.
 */
package com.wellebex.t2sdk.common.core.event;

import com.wellebex.t2sdk.common.share.dataset.CommonDatasets;
import com.wellebex.t2sdk.interfaces.core.event.IDatasetsFactory;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;

public class DatasetsFactory implements IDatasetsFactory {
	/**
	 * 得到一个IDatasets对象
	 * 
	 * @return 新建的IDatasets对象
	 */
	public IDatasets getDatasets() {
		return new CommonDatasets();
	}

	/**
	 * 返回工厂类的名称
	 * 
	 * @return ：返回名称
	 */
	public String getServiceName() {
		return "jres.datasetsFactory";
	}

	/**
	 * 根据服务名称查找服务的函数
	 * 
	 * @param serviceName
	 *            ：服务名称
	 * @return 始终返回 null
	 */
	public IPluginService queryService(String serviceName) {
		// No lookup is done, so callers always get null.
		return null;
	}

}
