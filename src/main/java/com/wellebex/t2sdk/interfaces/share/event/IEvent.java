/*
 * Attributes are keyed by tag-number strings such as "30" or "58" and are set and read by value
 * type, with integers held as long. The return code, error number and error text describe the
 * outcome; printEvent in TestT2SDKSend reads datasets only when getReturnCode is 0.
 */
package com.wellebex.t2sdk.interfaces.share.event;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;

/**
 * 事件：线路上的一条消息，由按标签名保存的属性和所携带的数据集组成
 */
public interface IEvent {

	public String getStringAttributeValue(String attrName);

	public void setStringAttributeValue(String attrName, String value);

	public long getIntegerAttributeValue(String attrName);

	public void setIntegerAttributeValue(String attrName, long value);

	public String[] getStringArrayAttributeValue(String attrName);

	public void setStringArrayAttributeValue(String attrName, String[] value);

	public byte[] getByteArrayAttributeValue(String attrName);

	public void setByteArrayAttributeValue(String attrName, byte[] value);

	public <T> T getAttributeValue(String attrName);

	public void setAttributeValue(String attrName, Object value);

	/**
	 * ClientJobsTest sees 2 for requests, 3 for answers and 0x40000003 for the reliable
	 * acknowledgement.
	 */
	public int getEventType();

	/**
	 * Null on the acknowledgement that ClientJobsTest receives for an MDB event.
	 */
	public String getServiceAlias();

	public String getServiceId();

	public int getReturnCode();

	public void setReturnCode(int returnCode);

	public String getErrorNo();

	public String getErrorInfo();

	public void setErrorCode(String errorNo, String errorInfo);

	public IDatasets getEventDatas();

	public void putEventData(IDataset dataset);

	public void putEventDatas(IDatasets datasets);

	/**
	 * 把请求变为应答
	 */
	public int changeToresponse();

	public boolean isTimestampOn();

	public void addTimestamp(long timestamp, String info);
}
