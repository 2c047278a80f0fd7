/*
 * Sends one request through T2Services without reading a reply, then stops the services. After
 * init and start it gets the client by a fixed identifier. It sends a header map of tags (sender
 * 0, function 8, internal request type, one route entry) and a body naming a plugin and function.
 * It then sleeps 3 seconds. Any T2SDKException from init through send skips the rest of the try
 * and is printed, but stop still runs. printEvent formats a reply event the same way as in the
 * other test classes.
 */
package com.wellebex.t2sdk.impl.test;

import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.HashMap;

public class TestT2SDKSend {

	public static void main(String[] args) {

		System.out.println(Double.MAX_VALUE);
		
		IClient client = null;
		T2Services sdkServices = T2Services.getInstance();
		try {
			sdkServices.init();
			// start is in the same try as init, so a failed init skips start, getClient and the
			// send.
			sdkServices.start();
			
		    client =  sdkServices.getClient("fe6b2f8e-f2d6-4af3-ab5a-2c8de81686b4_1111111");

		    // The header map is keyed by tag numbers, and the route info tag carries a String array. The
		    // body map names the plugin and function to call.
		    client.send(new HashMap(){
			    {
			    	put(EventTagdef.TAG_SENDERID,"0");
			    	put(EventTagdef.TAG_FUNCTION_ID,"8");
			    	put(EventTagdef.TAG_EVENT_TYPE,EventTagdef.INTERNAL_REQUEST_PACKET);
			    	put(EventTagdef.TAG_ROUTE_INFO,new String[] {"access_ar#0"}); 
			    }
			    
		    }, new HashMap(){
			    {
			    	put("plugin_id","f1");
			    	put("function_id","25568"); 
			    }
		    });
		    
		    try {
				// The 3-second pause keeps the services running after send before stop is reached.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		    
			System.out.println("jres");
			
		} catch (T2SDKException e1) {
			e1.printStackTrace();
		}
		
		
		new DefaultConfigurationHelper(); 

		String configString = "<parent safeLevel='NONE' \tparentName='fe6b2f8e-f2d6-4af3-ab5a-2c8de81686b4'><members><member address='192.168.194.72' port='8001' no='0' poolSize='2'></member><member address='192.168.194.71' port='8001' no='0' poolSize='2'></member></members><limit licenseFile='c:\\client_licens2e.dat'  encrypt='blowfish'></limit></parent>";
		// Reached after both the normal path and the catch, since the catch does not return.
		sdkServices.stop();

	}
	
	private static StringBuilder printEvent(IEvent resultEvent) {
		StringBuilder sb = new StringBuilder();
		sb.append("returnCode: " + resultEvent.getReturnCode() + "\n");
		sb.append("errorNo: " + resultEvent.getErrorNo() + "\n");
		sb.append("errorInfo: " + resultEvent.getErrorInfo() + "\n");

		if (resultEvent.getReturnCode() == 0) {
			IDatasets result = resultEvent.getEventDatas();
			int datasetCount = result.getDatasetCount();

			for (int i = 0; i < datasetCount; i++) {
				sb.append("dataset - " + result.getDatasetName(i) + "\n");
				IDataset ds = result.getDataset(i);

				int columnCount = ds.getColumnCount();
				for (int j = 1; j <= columnCount; j++) {
					sb.append(ds.getColumnName(j));
					sb.append("|");
					sb.append(ds.getColumnType(j));
					sb.append("\n");
				}

				int count = 0;
				int max = 200;
				
				ds.beforeFirst();
				while (ds.hasNext()) {
					sb.append("\n");
					ds.next();
					for (int j = 1; j <= columnCount; j++) {
						sb.append(ds.getString(j));
					}
				}

			}
		}

		return sb;
	}

}
