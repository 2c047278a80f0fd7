package com.wellebex.t2sdk.interfaces.core.bizmodule;

import com.wellebex.t2sdk.interfaces.core.context.IEventContext;
import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;

/**
 * 
 * 描述: 业务服务接口<br>
 */

public interface IBizService extends IPluginService {
	/**
	 * 
	 * 方法说明: 执行业务<br>
	 * 输入参数: <br>
	 * 返回类型: IDatasets<br>
	 */
	IDatasets execute(IEventContext eventContext, IDataset bizParam);
}
