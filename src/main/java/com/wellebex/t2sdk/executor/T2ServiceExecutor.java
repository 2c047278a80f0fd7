/*
 * Turns Java objects into datasets, sends them as a service event through a shared SDK client and
 * converts the reply back into typed lists. The static services and client are shared by every
 * instance, so init() must run before getClient(target), and both must run before any execute
 * call; stop() shuts the services down. The four public execute methods only look up the event, by
 * service id or by alias, and pass it to one of two private routines that build the input dataset,
 * call sendReceive and fill the result map. Send failures are logged and returned as a map with
 * return code -1 rather than thrown.
 */
package com.wellebex.t2sdk.executor;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.dataset.DatesetCoalition;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T2ServiceExecutor implements IServiceExecutor {

	/**
	 * Any instance created with new works on the same static sdkServices and client, so it behaves
	 * exactly like this one.
	 */
	static T2ServiceExecutor defaultServiceExecutor = new T2ServiceExecutor();
	
	/**
	 * Assigned by init(); stop() and getClient() dereference it, so calling them before init()
	 * throws NullPointerException.
	 */
	static T2Services sdkServices = null;
	
	/**
	 * Set only by a successful getClient(target); every execute path sends through it, and a
	 * failed getClient keeps the previous value in place, which starts out null.
	 */
	static IClient client = null;
	
	@SuppressWarnings("unused")
	private  void T2ServiceExecutor(){
		
	}
	public void stop(){
		sdkServices.stop();
	}
	public  void init(){
		sdkServices = T2Services.getInstance();
		// A T2SDKException from init or start is logged and not rethrown, so the caller cannot
		// tell from this method whether startup succeeded.
		try {
			sdkServices.init();
			sdkServices.start();
		} catch (T2SDKException e) {
			T2Services.getLogAdapter().log("T2ServiceExecutor  init error:"+e.getErrorMessage());
		}
	}
	public  void getClient(String target){
		try {
			client = sdkServices.getClient(target);
		} catch (T2SDKException e) {
			T2Services.getLogAdapter().log("T2ServiceExecutor  getClient error:"+e.getErrorMessage());
		}
	}
	
	/**
	 * 获得执行器静态实例
	 * 
	 * @return T2ServiceExecutor
	 */
	public static T2ServiceExecutor getInstance() {
		return defaultServiceExecutor;
	}

	/**
	 * 执行服务 单行数据
	 * 
	 * @param serviceId
	 *            服务Id号
	 * @param inDatas
	 *            服务输入参数（多个），每个参数转换为数据集后合并
	 * @param outDatas
	 *            服务输出参数类型(多个)
	 * @return Map<String, Object> 执行返回信息
	 */
	public Map<String, Object> execute(String serviceId, List<Object> inDatas,
			List<Class> outDatas) {
		IEvent event = ContextUtil.getServiceContext()
				.getEventFactory().getEvent(serviceId, 0);
		return execute(event, inDatas, outDatas);
	}

	/**
	 * 执行带别名的服务 单行数据
	 * 
	 * @param functionId
	 *            功能号
	 * @param inDatas
	 *            服务输入参数（多个），每个参数转换为数据集后合并
	 * @param outDatas
	 *            服务输出参数类型(多个)
	 * @return Map<String, Object> 执行返回信息
	 */
	public Map<String, Object> executeByAlias(int functionId,
			List<Object> inDatas, List<Class> outDatas) {
		// The numeric function id is looked up as its decimal string, e.g. 330300 becomes
		// "330300".
		IEvent event = ContextUtil.getServiceContext()
				.getEventFactory().getEventByAlias(Integer.toString(functionId),
						0);
		return execute(event, inDatas, outDatas);
	}

	/**
	 * 执行服务 多行数据
	 * 
	 * @param serviceId
	 *            服务Id号
	 * @param inDatas
	 *            服务输入参数（多个），每个列表转换为数据集后合并
	 * @param outDatas
	 *            服务输出参数类型(多个)
	 * @return Map<String, Object> 执行返回信息
	 */
	public Map<String, Object> executeMultiLine(String serviceId,
			List<List<Object>> inDatas, List<Class> outDatas) {
		IEvent event = ContextUtil.getServiceContext().getEventFactory()
				.getEvent(serviceId, 0);

		return executeMultiLine(event, inDatas, outDatas);
	}

	/**
	 * 执行带别名的服务 多行数据
	 * 
	 * @param functionId
	 *            功能号
	 * @param inDatas
	 *            服务输入参数（多个），每个列表转换为数据集后合并
	 * @param outDatas
	 *            服务输出参数类型(多个)
	 * @return Map<String, Object> 执行返回信息
	 */
	public Map<String, Object> executeMultiLineByAlias(int functionId,
			List<List<Object>> inDatas, List<Class> outDatas) {
		IEvent event = ContextUtil.getServiceContext().getEventFactory()
				.getEventByAlias(Integer.toString(functionId),
						0);
		return executeMultiLine(event, inDatas, outDatas);

	}

	/**
	 * execute 实现服务功能调用的主处理过程
	 * 
	 * @param event
	 *            IEvent
	 * @param inDatas
	 * @param outDatas
	 * @return 返回服务调用的结果信息
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> execute(IEvent event, List<Object> inDatas,
			List<Class> outDatas) {

		DatesetCoalition datasetCoalition = new DatesetCoalition();
		IDataset inDataset = null;
		int i = 0;
		// Each parameter becomes its own dataset, built from the object's runtime class; the first
		// starts the chain and every later one is joined onto the accumulated result, e.g. three
		// objects give join(join(d1, d2), d3). An empty list leaves inDataset null, and that null
		// is put into the event; a null element fails at obj.getClass().
		for (Object obj : inDatas) {
			if (i++ == 0) {
				inDataset = DatasetService.getInstace().getDataset(obj,
						obj.getClass());
			} else {
				inDataset = datasetCoalition.join(inDataset,
						DatasetService.getInstace().getDataset(obj,
								obj.getClass()));
			}
		}

		// 调用服务处理过程
		event.putEventData(inDataset);
		IEvent resultEvent = null;
		try {
			// A T2SDKException here ends the call early with the errorResult map, so the caller
			// gets error_no and error_info from the exception and no typed lists.
			resultEvent = client.sendReceive(event);
		} catch (T2SDKException e) {
			T2Services.getLogAdapter().log("T2ServiceExecutor  execute error:"+e.getErrorMessage());
			return errorResult(e);
		}
		// Only the first dataset of the reply is read, and every requested output type is
		// converted from this same dataset.
		IDataset outDataset = resultEvent.getEventDatas().getDataset(0);

		// The map always holds the three IState keys, plus one entry per output class keyed by its
		// fully qualified name, e.g. pkg.Order maps to a List built from the reply; listing the
		// same class twice yields a single entry.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(IState.ERROR_NO, resultEvent.getErrorNo());
		result.put(IState.ERROR_INFO, resultEvent.getErrorInfo());
		result.put(IState.RETURN_CODE, resultEvent.getReturnCode());
		// 按输出类型转换结果

		for (Class th : outDatas) {
			result.put(th.getName(), DatasetService
					.getInstace().transformToList(outDataset, th));
		}// end-loop

		return result;
	}

	/**
	 * Same flow as execute, but each inner list becomes one multi-row dataset whose row type is
	 * taken from the class of its first element.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> executeMultiLine(IEvent event,
			List<List<Object>> inDatas, List<Class> outDatas) {
		DatesetCoalition datasetCoalition = new DatesetCoalition();
		IDataset inDataset = null;
		int i = 0;
		for (List datas : inDatas) {
			Class clasz = null;
			// Empty inner lists are skipped and do not advance i, so the first non-empty list
			// starts the chain: for [[], [a, b], [c]] the input is the dataset of [a, b] joined
			// with the dataset of [c]. If every list is empty, the event gets a null dataset.
			if (datas.size() > 0) {
				clasz = datas.get(0).getClass();
				if (i++ == 0) {
					inDataset = DatasetService.getInstace().getDataset(datas,
							clasz);
				} else {
					inDataset = datasetCoalition.join(inDataset,
							DatasetService.getInstace().getDataset(datas, clasz));
				}
			}
		}

		// 调用服务处理过程
		event.putEventData(inDataset);
		IEvent resultEvent = null;
		try {
			resultEvent = client.sendReceive(event);
		} catch (T2SDKException e) {
			T2Services.getLogAdapter().log("T2ServiceExecutor  executeMultiLine error:"+e.getErrorMessage());
			return errorResult(e);
		}
		IDataset outDataset = resultEvent.getEventDatas().getDataset(0);
		
		Map<String, Object> result = new HashMap<String, Object>();

		result.put(IState.ERROR_INFO, resultEvent.getErrorInfo());
		result.put(IState.ERROR_NO, resultEvent.getErrorNo());
		result.put(IState.RETURN_CODE, resultEvent.getReturnCode());
		// 按输出类型转换结果

		for (Class th : outDatas) {
			
			result.put(th.getName(), DatasetService
					.getInstace().transformToList(outDataset, th));
		}// end-loop
		return result;
	}

	/**
	 * 调用失败时的返回信息：错误号、错误信息，返回码为-1
	 */
	private static Map<String, Object> errorResult(T2SDKException e) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(IState.ERROR_NO, e.getErrorNo());
		result.put(IState.ERROR_INFO, e.getErrorInfo());
		result.put(IState.RETURN_CODE, -1);
		return result;
	}
}
