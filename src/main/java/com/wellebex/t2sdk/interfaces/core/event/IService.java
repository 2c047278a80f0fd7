package com.wellebex.t2sdk.interfaces.core.event;

import com.wellebex.t2sdk.interfaces.pluginFramework.IPluginService;

/**
 * 处理services的统一接口，所有的处理service都应该实现这一接口以统一更新属性与状态
 * <br/>
 * 继承这个接口后就具有了插件的特性(开关等)
 * <p>
 */
public interface IService  extends IPluginService{

	/**
	 * 返回service的名字，主要用处是在错误处理中使用
	 * @return
	 */
	public String getServiceName() ;

}
