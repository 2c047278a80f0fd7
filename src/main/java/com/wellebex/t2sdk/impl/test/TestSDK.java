/*
 * Command-line check of the SDK client. It starts the T2Services singleton, gets the client
 * configured under the name jres_ar_testplatform, sends one synchronous request and prints the
 * reply through printEvent. init must run before start and getClient. A failed init is only
 * printed, so start still runs, while a failed getClient ends main. The request body is a plain
 * map with rowCount and fieldCount of "3" each. getEvent builds an event with a dataset from the
 * same two values.
 */
package com.wellebex.t2sdk.impl.test;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.HashMap;
import java.util.Map;

public class TestSDK {

    public static void main(String[] args) {
        final T2Services sdkServices = T2Services.getInstance();

        try {
            sdkServices.init();
        } catch (T2SDKException e1) {
            e1.printStackTrace();
        }

        sdkServices.start();
        System.out.println("init final...");

        IClient client = null;

        try {
            // The name must match a parent known to the SDK. On failure client stays null, so main
            // returns before sending.
            client = sdkServices.getClient("jres_ar_testplatform");
        } catch (T2SDKException e1) {
            e1.printStackTrace();
            return;
        }

        try {
            // The first map is the request header with the function id tag "5" = 85, and the second map, from
            // getMap, is the body. sendReceive returns the reply event, which printEvent formats.
            System.out.println(printEvent(client.sendReceive(new HashMap() {
                {
                    put(EventTagdef.TAG_FUNCTION_ID, "85");
                }
            }, getMap())));
        } catch (T2SDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys and values are both strings, so the body carries 3 as text rather than as a number.
     */
    private static Map getMap() {
        Map result = new HashMap();

        result.put("rowCount", "3");
        result.put("fieldCount", "3");

        return result;
    }

    /**
     * Gets an event from the service context's event factory by the alias id as text, with 0 as
     * the second argument. It then attaches a dataset that DatasetService builds from the
     * two-entry request map.
     */
    private static IEvent getEvent(int aliasID) {
        IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias(
                Integer.toString(aliasID), 0);

        Map<String, String> req = new HashMap<String, String>();
        req.put("rowCount", "3");
        req.put("fieldCount", "3");

        IDataset dataset = DatasetService.getDefaultInstance().getDataset(req);

        event.putEventData(dataset);

        return event;
    }

    /**
     * Always writes the three status lines. Only when returnCode is 0 does it walk the datasets,
     * numbered from 0, writing each column, numbered from 1, as name|type on its own line, then
     * one line per row with the values run together. Example: one dataset of 2 columns and 3 rows
     * gives 2 name|type lines and 3 row lines.
     */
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

                // The cursor is reset first, and each hasNext/next step moves to one row before
                // getString reads its columns.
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
