/*
 * Exercises adding a parent at run time. An XML parent definition is parsed into an IConfiguration
 * with DefaultConfigurationHelper, the T2Services singleton is started, and one request goes to
 * jres_ar_testplatform. The parsed root element is then appended with appendAParent, the client is
 * fetched again by the same name and the same request is sent once more. The client lives in a
 * static field, so the nested Proc thread can send through it after a 15-second pause. init and
 * start must come before getClient, and the parse before appendAParent.
 */
package com.wellebex.t2sdk.impl.test;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.t2sdk.interfaces.IClient;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.HashMap;
import java.util.Map;

public class TestT2SDK {
    static IClient client = null;

    public static void main(String[] args) {
        /**
         * 用代码构建一个域
         */
        DefaultConfigurationHelper configHelp =  new DefaultConfigurationHelper(); 
        
        // The parent element names the domain, sets safeLevel NONE, names a license file with
        // blowfish encryption and lists one member with its number, address, port and pool size.
        String configString = "\t\t<parent parentName='jres_ar_testplatform' safeLevel='NONE'><limit licenseFile='c:\\client_license.dat' encrypt='blowfish' /><members><member no='5' address='192.168.194.46' port='10112'  poolSize='1'/></members></parent>";
        // Called with null as the first argument and the XML text as the second. Its root is the
        // parent element that is printed and later appended.
        IConfiguration addConfiguration = configHelp.loadDomToConfiguration(null, configString);
        IElement element = addConfiguration.getRoot();
        System.out.println(element.toString());
        
        final T2Services sdkServices = T2Services.getInstance();
        try {
            sdkServices.init();
        } catch (T2SDKException e1) {
            e1.printStackTrace();
        }

        sdkServices.start();

        /**
         * 测试get parent, 配置信息
         */
        try {
            // First lookup, against the parents set up by init. If it fails, main stops before the
            // append step.
            client = sdkServices.getClient("jres_ar_testplatform");
        } catch (T2SDKException e1) {
            e1.printStackTrace();
            return;
        }

        try {
            // The header puts the function id 85 under its tag "5".
            System.out.println(printEvent(client.sendReceive(new HashMap() {
                {
                    put(EventTagdef.TAG_FUNCTION_ID, "85");
                }
            }, getDataMap())));
        } catch (T2SDKException e) {
            e.printStackTrace();
        }
        
        
        /**
         * 测试AppendAParent
         */
        try {
            // The element parsed at the start is added as a parent. A failure here is only
            // printed, so the lookup below still runs.
            sdkServices.appendAParent(element);
        } catch (T2SDKException e2) {
            e2.printStackTrace();
        }
        
        try {
            // The client is fetched again after the append, so the second request uses whatever
            // client the services return for the name at this point.
            client = sdkServices.getClient("jres_ar_testplatform");
        } catch (T2SDKException e1) {
            e1.printStackTrace();
            return;
        }

        try {
            System.out.println(printEvent(client.sendReceive(new HashMap() {
                {
                    put(EventTagdef.TAG_FUNCTION_ID, "85");
                }
            }, getDataMap())));
        } catch (T2SDKException e) {
            e.printStackTrace();
        }        

    }

    /**
     * Same body as in the other tests: rowCount and fieldCount both as the string "3".
     */
    private static Map getDataMap() {
        Map result = new HashMap();

        result.put("rowCount", "3");
        result.put("fieldCount", "3");

        return result;
    }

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
     * Same walk as the other printEvent copies, plus a blank line before each dataset heading. For
     * returnCode 0 and one dataset of 2 columns and 1 row, the output is three status lines, a
     * blank line, the heading, two name|type lines, then one line with both values joined.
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
                sb.append("\n");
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

    /**
     * The thread reads the static client only when it sends. It therefore uses whichever client
     * main stored last.
     */
    static class Proc extends Thread {

        @Override
        public void run() {
            try {
                // 15000 ms is 15 s. An interrupt is printed and the send still follows.
                Thread.sleep(15000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                System.out.println(printEvent(client.sendReceive(new HashMap() {
                    {
                        put(EventTagdef.TAG_FUNCTION_ID, "85");
                    }
                }, getDataMap())));
            } catch (T2SDKException e) {
                e.printStackTrace();
            }
        }
    }
}
