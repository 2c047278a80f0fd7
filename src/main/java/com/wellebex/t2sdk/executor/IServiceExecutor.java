/*
 * Contract for calling a remote service by service id or by numeric alias, with one object per
 * parameter or one list per parameter, each call returning a result map; init, getClient and stop
 * manage the connection behind it.
 */
package com.wellebex.t2sdk.executor;

import java.util.List;
import java.util.Map;

public interface IServiceExecutor {

	public Map<String, Object> execute(String serviceId, List<Object> inDatas,
			List<Class> outDatas);

	public Map<String, Object> executeMultiLine(String serviceId,
			List<List<Object>> inDatas, List<Class> outDatas);

	public Map<String, Object> executeByAlias(int functionId,
			List<Object> inData, List<Class> outData);

	public Map<String, Object> executeMultiLineByAlias(int functionId,
			List<List<Object>> inData, List<Class> outData);

	public void init();

	public void stop();

	public void getClient(String target);
}
