package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.impl.environment.ClientConnectionInfo;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.exception.EventException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Spreads events over a pool of ClientConnection objects, handing each one out to a single caller
 * at a time.
 */
public class ClientImpl implements IClient {

    private AbstractLogAdapter logAdapter=T2Services.getLogAdapter();
    
    /**
     * A zero-length array used only as the monitor that callers wait on for a free connection.
     */
    private byte[] connWaitEvent=new byte[0];
    
	private List<ClientConnection> connections=new ArrayList<ClientConnection>();	//客户端连接集合
	private int currentIndex=0;
	private ClientEnvironment clientEnvironment;
	private Environment environment;
	
	public ClientImpl(ClientEnvironment clientEnvironment,Environment environment){
		this.clientEnvironment=clientEnvironment;
		this.environment=environment;
	}
	
	public ClientEnvironment getClientEnvironment() {
		return clientEnvironment;
	}

	public void setClientEnvironment(ClientEnvironment clientEnvironment) {
		this.clientEnvironment = clientEnvironment;
	}

	public void start(){
		//开始----
		Map<Integer,ClientConnectionInfo> connectionInfoMap = clientEnvironment.getConnectionInfoMap();
		Iterator it = connectionInfoMap.entrySet().iterator();
		// identityNo runs across all entries, while the pool number restarts at 0 per entry. For
		// example, pool sizes 2 and 3 give ids 0 to 4 and pool numbers 0,1,0,1,2.
		int identityNo=0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			ClientConnectionInfo clientConnectionInfo = (ClientConnectionInfo)entry.getValue();
			
			int poolSize = clientConnectionInfo.getPoolSize();
			for(int i =0; i < poolSize ; i++){
				ClientConnection clientConnection = new ClientConnection(identityNo++,i, clientConnectionInfo, clientEnvironment,environment);
				this.connections.add(clientConnection);
				clientConnection.start();
			}
		}
		//结束----
	}
	
	public void stop(){
        for(ClientConnection clientConnection:connections)
        {
        	clientConnection.stop();
        }
        connections.clear();
	}
	
	public void send(IEvent event) throws T2SDKException {
	
		ClientConnection clientConnection=getConnection();
		if(clientConnection==null)
		{
			throw new T2SDKException("801");
		}
		try {
			clientConnection.send(event);
		} catch (EventException e) {
			throw new T2SDKException("805");
		}
		finally
		{
			// Handed back in finally so the connection is offered again whether the send succeeded
			// or failed.
			returnConnection(clientConnection);
		}//end finally
		
	}

	
	public void send(Map<String, Object> tagMap, Map<Object, Object> dataMap) throws T2SDKException {
		IEvent event = getEvent(tagMap, dataMap);
		send(event);		
	}

	
	public IEvent sendReceive(IEvent event) throws T2SDKException {
		return sendReceive(event, environment.getCallBackTime());
	}

	
	public IEvent sendReceive(IEvent event, long waitTime) throws T2SDKException {
		IEvent response=null;
			
	    ClientConnection clientConnection=getConnection();
		if(clientConnection==null)
		{
			throw new T2SDKException("801");
		}
				
		
		//register
		TransportEvent transportEvent=clientConnection.getEventReceive().registerTransportEvent(event);
		if(transportEvent==null)
		{
			clientConnection.getEventReceive().releaseEvent(transportEvent);
		}//end if
		
        
		//send event
		try {
			// The connection is returned right after sending, before the reply arrives. The reply
			// is awaited on transportEvent instead.
			clientConnection.send(event);
		} catch (EventException e) {
			clientConnection.getEventReceive().releaseEvent(transportEvent);
			throw new T2SDKException("805");
			
		}
		finally
		{
			returnConnection(clientConnection);
		}//end finally
		
		//wait response
		try {
			// The response is checked before waiting so a reply that came in during the send is
			// not missed. There is a single wait of up to waitTime, and an interrupt ends it
			// early.
			synchronized(transportEvent)
			{
				response=transportEvent.getResponse();
				if(response==null)
				{
					try {
						transportEvent.wait(waitTime);
					} catch (InterruptedException e) {
					}
					response=transportEvent.getResponse();
				}//end if
			}//end sync
		}//end try
		finally
		{
		    //release Event			
			clientConnection.getEventReceive().releaseEvent(transportEvent);
		}
		
		if(response==null)
		{	
			// No reply within waitTime is reported as "802".
			throw new T2SDKException("802");
		}//end if
		
		return response;
	}//end send

	
	public IEvent sendReceive(Map<String, Object> tagMap, Map<Object, Object> dataMap) throws T2SDKException {
		IEvent event = getEvent(tagMap, dataMap);
		IEvent msg = sendReceive(event, environment.getCallBackTime());				
		return msg;
	}

	public IEvent sendReceive(Map<String, Object> tagMap, Map<Object, Object> dataMap, long time) throws T2SDKException {
		IEvent event = getEvent(tagMap, dataMap);
		IEvent msg = sendReceive(event, time);				
		return msg;
	}
	
	/**
	 * While one caller waits on connWaitEvent it keeps this object's lock, so other callers queue
	 * on the method. returnConnection takes no such lock and can still notify.
	 */
	private synchronized ClientConnection getConnection() {

		ClientConnection conn = null;
		int index=0;
		//是否超时
		boolean bTimeOut = false;
			
		//超时时间间隔计算
		long start, now;
		start = System.currentTimeMillis();
		now = System.currentTimeMillis();
		long iTimeout = environment.getAcquireConnWaitTime();
		// A non-positive configured wait becomes 5 ms.
		if (iTimeout<=0L)
			iTimeout = 5L;	
	
		
		int size=connections.size();
		if(size==0)
		{
			return null;
		}
		
		while(!bTimeOut && (conn==null) )
		{
			size=connections.size();
			for(index=0;index<size;index++)
			{
				// Round-robin scan starting at currentIndex. For example, with size 4 and
				// currentIndex 2 the order is 2, 3, 0, 1.
				conn=connections.get((currentIndex+index)%size);
				if((conn!=null)&&(conn.isIdle()))
				{
					conn.markConnectionBusy();
					break;
				}
				else
				{
					conn=null;
				}//end if
			}//end for
			
			if(conn==null)
			{
				synchronized(connWaitEvent)
				{
					try
					{
						connWaitEvent.wait(iTimeout);
						
						// now is updated only after a normal wake, so an interrupt leaves the
						// elapsed time unchanged and the loop scans again.
						now = System.currentTimeMillis();
					}//end try
					catch(InterruptedException e)
					{
					}//end catch
					
				}//end sync
				
				if ((now-start) >= iTimeout)
				{
					bTimeOut = true;
				}//end if
			}//end if
		}//end while
		
		// The next scan starts after the connection just chosen. For example, currentIndex 2 and
		// index 1 in size 4 pick slot 3, and the next scan starts at 0. After a timeout, index
		// equals size, so the start moves on by one.
		currentIndex=(currentIndex+index+1)%size;		
		
		return conn;
	}
	
	private IEvent getEvent(Map<String, Object> tagMap, Map<Object, Object> dataMap){
		IEvent event = null;
		// Tag "72" (service id) takes priority over "5" (alias). Tag "3" is the event type as a
		// decimal string, or 0 when absent, and non-numeric text throws NumberFormatException.
		String serviceId = (String) tagMap.get("72");
		int eventTypeInt = 0;
		if(tagMap.get("3")!=null){
			eventTypeInt = Integer.parseInt((String) tagMap.get("3"));
		}
		
		if(serviceId!=null){
			event = ContextUtil.getServiceContext().getEventFactory().getEvent(serviceId, eventTypeInt);
		}else {
			String aliasId = (String) tagMap.get("5");
			if(aliasId!=null){
				event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias(aliasId, eventTypeInt);
			}else {
				logAdapter.log(1403, new String[]{});
			}
			
		}
		// With no service id or alias, or no matching event, this returns null.
		if(event!=null){
			Iterator it = tagMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				String key = (String)entry.getKey();
				Object value =  entry.getValue();
				// Every tag, including "72", "3" and "5", is copied by Java type. Null values are
				// skipped.
				if(value==null){
					continue;
				}else if(value instanceof String){
					event.setStringAttributeValue(key, (String) value);
				}else if(value instanceof Long){
					event.setIntegerAttributeValue(key, (Long) value);
				}else if(value instanceof Integer){
					event.setIntegerAttributeValue(key, (Integer) value);
				}else if(value instanceof byte[]){
					event.setByteArrayAttributeValue(key, (byte[])value);
				}else if(value instanceof String[]){
					event.setStringArrayAttributeValue(key, (String[]) value);
				}else {
					event.setAttributeValue(key, value);
				}
			}
			
			// A null dataMap yields a dataset built from an empty map.
			Map<Object, Object> map = new HashMap<Object, Object>();
			if(dataMap!=null){
				map = dataMap;
			}
			
			IDataset dataset = DatasetService.getDefaultInstance().getDataset(map);			
			event.putEventData(dataset);
		}
		
		return event;
	}
	
	private void returnConnection(ClientConnection conn) {
		// Has effect only for connections at STATUS_T2_REGISTED or above.
		conn.markConnectionIdle();
		synchronized(connWaitEvent)
		{
			connWaitEvent.notifyAll();
		}//end sync
   	}//end method

	public List<ClientConnection> getConnections() {
		return connections;
	}
}
