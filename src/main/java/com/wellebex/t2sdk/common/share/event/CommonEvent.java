/*
 * Holds one event as named tags and converts it to and from a flat byte format in which each tag
 * is written as name=value followed by a NUL byte. Values live in four maps by kind, and map2Type
 * records each name's type code ('S', 'I', 'A', 'R', 'U'); every setter updates map2Type first and
 * then drops any value stored under the old type, so a name sits in one value map at a time.
 * Decoding runs through the byte constructor, which calls unpackAllTags and then
 * adaptationAjustion; the message-body datasets are only decoded later, by getEventDatas through
 * PackService. Encoding runs through packAllAttributes, which adjusts the routing tags, repacks
 * the body when needPackEventBody is set, and then writes the string, array and raw tags in that
 * order.
 */
package com.wellebex.t2sdk.common.share.event;

import com.wellebex.t2sdk.common.share.dataset.CommonDatasets;
import com.wellebex.t2sdk.common.share.util.ByteArrayStream;
import com.wellebex.t2sdk.common.share.util.IndexMap;
import com.wellebex.t2sdk.common.share.util.NodeNameParser;
import com.wellebex.t2sdk.common.share.util.StringUtil;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasets;
import com.wellebex.t2sdk.interfaces.share.event.EventTagdef;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;
import com.wellebex.t2sdk.interfaces.share.event.IPack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 事件类。
 */
public class CommonEvent implements IEvent {

	/**
	 * Integer tags are kept here as decimal text next to plain strings, so both kinds are read,
	 * removed and packed through this one map.
	 */
	private Map<String, String> stringTag = new HashMap<String, String>();
	private Map<String, String[]> arrayTag = new HashMap<String, String[]>();
	private Map<String, byte[]> rawDataTag = new HashMap<String, byte[]>();
	private Map<String, Object> userDefineTag = new HashMap<String, Object>();
	/**
	 * hasAttribute, getAttributeCount and getAttributeName read only this map, so a tag set with a
	 * null value still counts as present.
	 */
	private IndexMap<Character> map2Type = new IndexMap<Character>();

	/**
	 * NUL byte that ends each value on the wire.
	 */
	private static final char SPLIT = 0;

	private static final char EQUAL = '=';

	/**
	 * 此标志用来记录是否需要进行打包，如果设置为true，则调用打包方法。 新建的事件设置为true，从别的数据中解包出来的，无需再进行打包处理。
	 */
	private boolean needPackEventBody = false;

	/**
	 * 此标志用来记录是否需要进行解包，如果设置为true，则调用解包方法。 新建的事件设置为false，从数据包解出的事件需要解包。
	 */
	private boolean needUnpackEventBody = true;

	/**
	 * 编码方式.
	 */
	private String charset = "utf-8";

	/**
	 * 打包版本号
	 */
	private int packVersion = 2;

	/**
	 * 事件中的所有业务数据.
	 * <p>
	 * 如果生成事件时，先初始化好IDatasets，以后的所有操作均围绕此IDatasets引用进行 即使调用getEventDatas重新获得IDatasets，仍然对应一个引用
	 */
	private CommonDatasets eventBody;

	/**
	 * 构造函数
	 */
	public CommonEvent() {
		// 标签13的默认值设为8
		this.setIntegerAttributeValue(EventTagdef.TAG_PRIORITY, 8L);
		// 事件体不需要解包, 所以设置这个标识为false;
		needUnpackEventBody = false;

		// 新对象写，需要打包
		needPackEventBody = true;
	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            byte[] 需要解包的二进制数据
	 * @param charset
	 *            字符集
	 * @throws Exception
	 */
	public CommonEvent(byte[] data, String charset) throws Exception {
		// Runs the default constructor so the priority tag gets its default; the two flags it sets
		// are overridden just below.
		this();
		// 需要进行解包
		needPackEventBody = false;
		// The body bytes stay raw until getEventDatas decodes them on first use.
		needUnpackEventBody = true;
		this.charset = charset;

		unpackAllTags(data, charset);
		adaptationAjustion(charset);

		// 如果传进来的字符集不是utf-8，需要强制转一次
		if (!"utf-8".equalsIgnoreCase(charset)) {
			// getEventDatas always decodes with UTF-8, so a body received in another charset is
			// re-encoded here; packAllAttributes converts it back before writing.
			byte[] dataMsgBody = this.getByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY);
			if (dataMsgBody != null) {
				String tmp = new String(dataMsgBody, charset);

				this.setByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY, tmp.getBytes("UTF-8"));
			}
		}
	}

	/**
	 * 解所有数据包
	 * 
	 * @param data
	 *            byte[] , 需要解包的字节数组
	 * @return boolean 是否成功
	 * @throws UnsupportedEncodingException
	 */
	protected boolean unpackAllTags(byte[] data, String charset) throws UnsupportedEncodingException {
		// Null input leaves the event with only the constructor's default tags.
		if (data == null) {
			return false;
		}
		// Each pass finds the next '=', reads the name before it and the value after it, then
		// moves idx past the value's NUL. Example "13=8\0": idx=2, name "13", findStrLen gives 2,
		// value "8", idx becomes 5, which is the end of the data.
		int idx = 0;// 数组下标
		while (idx < data.length) {
			idx = findEquIndex(data, idx);
			if (idx == -1) {
				break;
			}
			// 找到tagName
			String tagName = findTagName(data, idx, charset);
			// Raw tag, sent as "<len tag>=3\0" then "8=abc\0". The payload is copied by count, not
			// scanned, so it may hold '=' or NUL bytes.
			if (EventTagdef.TAG_RAWDATALEN.equals(tagName)) {
				int len = findStrLen(data, idx);
				int byteLength = Integer.parseInt(new String(findStrData(data, idx, len)));
				idx += len + 1;
				// 寻找等号
				idx = findEquIndex(data, idx);
				// idx < 0 means no '=' follows the length. The upper bound keeps the copy below
				// inside data: for "1=3\08=abc\0" (10 bytes) idx is 5 and 3 <= 10-5-1 passes.
				if (idx < 0 || byteLength < 0 || byteLength > data.length - idx - 1) {
					throw new IllegalArgumentException("invalid byte array length: " + byteLength);
				}
				// 找标签名称
				String byteTagName = findTagName(data, idx, charset);
				byte[] tmp = new byte[byteLength];
				System.arraycopy(data, idx + 1, tmp, 0, byteLength);
				this.setByteArrayAttributeValue(byteTagName, tmp);
				// Skips the '=' plus payload plus trailing NUL. In the example idx = 5+3+2 = 10,
				// the end of the data.
				idx += byteLength + 2;
				continue;
			} else if (EventTagdef.TAG_ARRAYLEN.equals(tagName)) {
				// Array tag, sent as "<count tag>=3\0" then "70=a\0b\0c\0". getArrayByte measures
				// exactly three NUL-terminated elements, giving "a\0b\0c\0".
				int len = findStrLen(data, idx);
				int arrayLength = Integer.parseInt(new String(findStrData(data, idx, len)));
				idx += len + 1;
				// 寻找等号
				idx = findEquIndex(data, idx);
				// 找标签名称
				String arrayTagName = findTagName(data, idx, charset);
				// 取出数组数据，各元素以0分隔
				byte[] tmp = getArrayByte(data, idx, arrayLength);
				String text;
				text = new String(tmp, charset);
				// The limit -1 keeps trailing empty elements; the piece after the last \0 is dropped.
				String[] array = Arrays.copyOf(text.split("\0", -1), arrayLength);
				this.setStringArrayAttributeValue(arrayTagName, array);

				// Lands just past the last element's NUL. In the example tmp has 6 bytes, so idx
				// moves from the '=' to the next tag's first byte.
				idx += tmp.length + 1;
				continue;
			}

			int len = findStrLen(data, idx);
			// 找到数据，用指定字符集转码
			String value = new String(findStrData(data, idx, len), charset);
			// Going through the setter means a repeated name replaces the earlier value and its
			// type.
			this.setStringAttributeValue(tagName, value);

			idx += len + 1;
		}
		return true;

	}

	/**
	 * 处理一些数据的兼容性问题
	 * 
	 * @param charset
	 * @return
	 */
	protected boolean adaptationAjustion(String charset) {

		// Copies the function id into "73", the tag getServiceAlias reads.
		if (hasAttribute(EventTagdef.TAG_FUNCTION_ID)) {
			this.setStringAttributeValue("73", this.getStringAttributeValue(EventTagdef.TAG_FUNCTION_ID));
		}

		int eventType = this.getEventType();
		// Types 1 and 3 are the values changeToresponse produces from 0 and 2. For these the path
		// in "70" is moved to "71".
		if (eventType == 1 || eventType == 3) {

			// 回报事件被返回
			if (this.hasAttribute("70")) {
				String[] sendpath = getStringArrayAttributeValue("70");
				this.setStringArrayAttributeValue("71", sendpath);
				this.removeAttribute("70");
			}
		} else {
			// For other types, a 5-slot "71" is built from route info unless "71" already exists.
			// Slots 1 and 2 stay null, and routeInfo must hold at least four entries.
			if (this.hasAttribute(EventTagdef.TAG_ROUTE_INFO) && !this.hasAttribute("71")) {
				String[] routeInfo = getStringArrayAttributeValue(EventTagdef.TAG_ROUTE_INFO);
				String[] jresRouteInfo = new String[5];
				String ospfName = routeInfo[0];
				NodeNameParser nodeNameParser = new NodeNameParser(ospfName);
				// [0]:nodeName, [3]:adaptername, [4]:nodeNo
				jresRouteInfo[0] = nodeNameParser.getNodeName();
				jresRouteInfo[4] = Integer.toString(nodeNameParser.getNodeNo());
				jresRouteInfo[3] = routeInfo[3];
				this.setStringArrayAttributeValue("71", jresRouteInfo);
			}
		}

		return true;
	}

	/**
	 * 解事件体，即解标签8中的数据包（非Key－Value形式的标签）
	 * 
	 * @param charset
	 * @return
	 */
	protected CommonDatasets unpackEventBody(String charset) {
		// Datasets are appended to any eventBody already held rather than replacing it.
		CommonDatasets dss = eventBody;
		if (this.hasAttribute(EventTagdef.TAG_MESSAGE_BODY)) {
			byte[] dataMsgBody = this.getByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY);
			if (dataMsgBody != null) {
				if (dss == null) {
					dss = new CommonDatasets();
				}
				// PackService chooses the format from the body's first byte. The version is kept
				// so that a later packEventBody writes the same format.
				IPack pack = PackService.getPacker(dataMsgBody, charset);
				packVersion = pack.getVersion();
				int datasetCount = pack.getDatasetCount();
				for (int i = 0; i < datasetCount; i++) {
					dss.putDataset(pack.getDataset(i));
				}
			}
		}

		return dss;
	}

	/**
	 * 找等于号的位置
	 * 
	 * @param data
	 *            byte[]
	 * @param idx
	 *            int
	 * @return int
	 */
	private int findEquIndex(byte[] data, int idx) {
		// Returns -1 when no '=' remains from idx on.
		for (int i = idx; i < data.length; i++) {
			if (data[i] == EQUAL) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 找分隔符开始的字符串的长度
	 * 
	 * @param data
	 *            byte[]
	 * @param idx
	 *            int
	 * @return int
	 */
	private int findStrLen(byte[] data, int idx) {
		// Distance from idx to the next NUL, counting the NUL. With idx on the '=' of "13=8\0"
		// this is 2, or the distance to the end when no NUL follows.
		int i;
		for (i = idx + 1; i < data.length; i++) {
			if (data[i] == SPLIT) {
				break;
			}
		}
		return i - idx;
	}

	/**
	 * 找field的值
	 * 
	 * @param data
	 *            byte[]
	 * @param idx
	 *            int
	 * @param dataLen
	 *            int
	 * @return byte[]
	 */
	private byte[] findStrData(byte[] data, int idx, int dataLen) {
		// When the counted range ends on a NUL, that terminator is left out of the returned value.
		if (data[idx + dataLen] == SPLIT) {
			byte[] tmp = new byte[dataLen - 1];
			System.arraycopy(data, idx + 1, tmp, 0, dataLen - 1);
			return tmp;
		}
		byte[] tmp = new byte[dataLen];
		System.arraycopy(data, idx + 1, tmp, 0, dataLen);
		return tmp;
	}

	/**
	 * 找tag的名字
	 * 
	 * @param data
	 *            byte[]
	 * @param idx
	 *            int
	 * @return String
	 */
	private String findTagName(byte[] data, int idx, String charset) {
		// Scans back from the '=' to the previous NUL; the name is the bytes between them. When
		// none is found, i ends at -1 and the name starts at index 0.
		int i;
		for (i = idx - 1; i >= 0; i--) {
			if (data[i] == SPLIT) {
				break;
			}
		}
		if (i != 0) {
			byte[] tmp = new byte[idx - i - 1];
			System.arraycopy(data, i + 1, tmp, 0, idx - i - 1);
			try {
				return new String(tmp, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the charset is rejected, the name is decoded with the platform default
				// charset instead of failing.
				return new String(tmp);
			}
		} else {
			byte[] tmp = new byte[idx];
			System.arraycopy(data, 0, tmp, 0, idx);
			try {
				return new String(tmp, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return new String(tmp);
			}
		}
	}

	/**
	 * 所输入的数据为StringArray所以需要进行再次截取
	 * 
	 * @param data
	 *            所需要截取的数据
	 * @param idx
	 *            所从那个下标开始
	 * @param count
	 *            需要截取的字符串数量
	 * @return
	 */
	private byte[] getArrayByte(byte[] data, int idx, int count) {
		// Each step adds one element's length including its NUL and moves tmpIndex onto that NUL,
		// so the next findStrLen starts with the following element.
		int length = 0;
		int tmpIndex = idx;
		for (int i = 0; i < count; i++) {
			length += this.findStrLen(data, tmpIndex);
			// Throws before the copy when the declared count would run past the end of data.
			if (length > data.length - idx - 1) {
				throw new IllegalArgumentException("invalid array length: " + count);
			}
			tmpIndex = idx + length;
		}
		byte[] tmp = new byte[length];
		System.arraycopy(data, idx + 1, tmp, 0, length);
		return tmp;
	}

	/**
	 * 将所有标签数据进行打包，此打包有特殊约定，意义如下： k,v形式，k,v之间有一个＝，以'\0'结尾。 数组形式：2=数组的个数\0tagname=data1\0data2\0...datan\0 二进制形式：1=二进制数据长度\0tagname=data\0
	 * 
	 * @return
	 * @throws Exception 
	 */
	public byte[] packAllAttributes(String charset) throws Exception {
		// Runs first so the function id and route info are in the tag maps before they are
		// written.
		adaptationAjustionForPack();
		// 处理事件体的数据
		byte[] receivedBody = null;
		// New or changed bodies are rebuilt from eventBody. Otherwise the received
		// TAG_MESSAGE_BODY bytes are written as they are.
		if (needPackEventBody) {
			packEventBody(charset);
		} else {
			// 字符集不是utf-8时，收到时转成utf-8的事件体按该字符集写出，打包后恢复
			if (!"utf-8".equalsIgnoreCase(charset)) {
				receivedBody = this.getByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY);
				if (receivedBody != null) {
					String tmp = new String(receivedBody, "utf-8");
					this.setByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY, tmp.getBytes(charset));
				}
			}
		}

		ByteArrayStream tagBuffer = new ByteArrayStream(200);

		// Tags within each group come out in HashMap iteration order, so their order is not fixed.
		// Tags set with setAttributeValue ('U') are never written.
		packStringTags(tagBuffer, charset);
		packStringArrayTags(tagBuffer, charset);
		packByteArrayTags(tagBuffer, charset);

		byte[] buff = tagBuffer.toByteArray();
		// Puts back the UTF-8 body so getEventDatas keeps decoding it correctly after packing.
		if (receivedBody != null) {
			this.setByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY, receivedBody);
		}

		return buff;
	}

	/**
	 * 调整打包的jres结构
	 */
	private void adaptationAjustionForPack() {
		// Reverse of adaptationAjustion: the alias in "73", when set, overwrites the function id
		// tag.
		int eventType = this.getEventType();

		String serviceAlias = this.getServiceAlias();
		if (serviceAlias != null) {
			this.setStringAttributeValue(EventTagdef.TAG_FUNCTION_ID, serviceAlias);
		}

		// 对请求进行兼容
		if (eventType == 2 || eventType == 0) {
			// For requests (type 0 or 2), a 6-slot route info is built from "71" when route info
			// is absent. Example: "71" = ["n","x","7","a",...] gives [0]="n#x", [3]="a", [4]="7".
			if (this.hasAttribute("71") && !this.hasAttribute(EventTagdef.TAG_ROUTE_INFO)) {
				String[] jresRouteInfo = getStringArrayAttributeValue("71");
				String[] routeInfo = new String[6];
				routeInfo[0] = new StringBuilder(20).append(jresRouteInfo[0]).append("#").append(jresRouteInfo[1]).toString();
				routeInfo[3] = jresRouteInfo[3];
				routeInfo[4] = jresRouteInfo[2];
				this.setStringArrayAttributeValue(EventTagdef.TAG_ROUTE_INFO, routeInfo);
			}
		}

	}

	/**
	 * 打包事件体
	 */
	protected void packEventBody(String charset) {
		// Without an eventBody, TAG_MESSAGE_BODY keeps whatever bytes it already holds.
		IDatasets dss = eventBody;
		if (dss != null) {
			int dssCount = dss.getDatasetCount();
			// Uses packVersion: 2 for new events, or the version read by unpackEventBody or
			// changeToresponse.
			IPack packer = PackService.getPacker(packVersion, charset);
			for (int i = 0; i < dssCount; i++) {
				// Only for requests under alias "8": the first row of the first dataset gets
				// plugin_id and function_id columns copied from pluginId and commandName when
				// findColumn returns nonzero.
				if (i == 0 && "8".equals(getServiceAlias()) && this.getEventType() == 2) {
					IDataset ds = dss.getDataset(i);
					// 查询条件里， 把pluginId 和 commandName 改成 plugin_id 和 function_id
					if (ds != null && ds.getRowCount() > 0) {
						ds.locateLine(1);
						if (ds.findColumn("pluginId") != 0) {
							ds.addColumn("plugin_id");
							ds.updateString("plugin_id", ds.getString("pluginId"));
						}

						if (ds.findColumn("commandName") != 0) {
							ds.addColumn("function_id");
							ds.updateString("function_id", ds.getString("commandName"));
						}
					}
				}
				packer.addDataset(dss.getDataset(i));
			}
			// The packed datasets replace the body tag, which packByteArrayTags then writes as raw
			// data.
			this.setByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY, packer.Pack());
		}
	}

	/**
	 * 将字符串标签拼成流
	 * 
	 * @param outStream
	 *            ByteArrayStream
	 * @param charset
	 *            String
	 */
	protected void packStringTags(ByteArrayStream outStream, String charset) throws UnsupportedEncodingException, IOException {
		// 跳过100到199之间及非数字的标签
		int inStart = 100;
		// Names from 101 to 198 and names that StringUtil.toInt maps below zero (fallback -1) are
		// skipped; "100" and "199" are still written. The same filter is used in
		// packStringArrayTags and packByteArrayTags.
		int inEnd = 199;
		Iterator<String> iter = this.stringTag.keySet().iterator();
		while (iter.hasNext()) {
			String tagName = iter.next();
			int tag = StringUtil.toInt(tagName, -1);
			if ((tag > inStart && tag < inEnd) || tag < 0) {
				// 不予理睬
				continue;
			}

			String value = this.stringTag.get(tagName);
			outStream.write(tagName.getBytes(charset));
			outStream.write(EQUAL);
			// A null value is written as "name=\0" and is read back as an empty string.
			if (value != null) {
				outStream.write(value.getBytes(charset));
			}
			outStream.write(SPLIT);
		}
	}

	/**
	 * 将数组打成流
	 * 
	 * @param outStream
	 *            ByteArrayStream
	 * @param charset
	 *            String
	 * @throws Exception
	 */
	protected void packStringArrayTags(ByteArrayStream outStream, String charset) throws Exception {
		int inStart = 100;
		int inEnd = 199;
		Iterator<String> iter = arrayTag.keySet().iterator();

		while (iter.hasNext()) {
			String tagName = iter.next();
			int tag = StringUtil.toInt(tagName, -1);
			if ((tag > inStart && tag < inEnd) || tag < 0) {
				// 不予理睬
				continue;
			}

			String[] value = arrayTag.get(tagName);
			if (value == null) {
				continue;
			}

			// 记录类型，后面必须跟'='
			outStream.write(EventTagdef.TAG_ARRAYLEN.getBytes());
			outStream.write(EQUAL);

			// 数组长度
			outStream.write(String.valueOf(value.length).getBytes());
			outStream.write(SPLIT);

			// 写标签
			outStream.write(tagName.getBytes(charset));
			outStream.write(EQUAL);
			// 写数据
			for (int i = 0; i < value.length; i++) {
				// Null and empty elements are written as a bare NUL, so both come back as "".
				if (value[i] != null && !"".equals(value[i])) {
					outStream.write(value[i].getBytes(charset));
				}
				outStream.write(SPLIT);
			}
			// An empty array still ends with \0, so the next tag is read from its start.
			if (value.length == 0) {
				outStream.write(SPLIT);
			}
		}
	}

	/**
	 * Writes each raw tag as a length header followed by name=bytes and a NUL. The explicit length
	 * lets the payload contain '=' or NUL bytes.
	 */
	protected void packByteArrayTags(ByteArrayStream outStream, String charset) throws Exception {
		// 1=二进制数据长度\0tagName=data\0

		int inStart = 100;
		int inEnd = 199;
		Iterator<String> iter = rawDataTag.keySet().iterator();

		while (iter.hasNext()) {
			String tagName = iter.next();
			int tag = StringUtil.toInt(tagName, -1);
			if ((tag > inStart && tag < inEnd) || tag < 0) {
				// 不予理睬
				continue;
			}

			byte[] value = rawDataTag.get(tagName);

			// 记录类型，后面必须跟'='
			outStream.write(EventTagdef.TAG_RAWDATALEN.getBytes());
			outStream.write(EQUAL);

			// 数组长度
			outStream.write(String.valueOf(value.length).getBytes());
			outStream.write(SPLIT);

			// 写标签
			outStream.write(tagName.getBytes(charset));
			outStream.write(EQUAL);

			// 写数据
			outStream.write(value);
			outStream.write(SPLIT);
		}
	}

	/**
	 * 请求包准备工作用id来设置
	 * 
	 * @param serviceId
	 *            String
	 * @param eventType
	 *            int
	 */
	public void prepare(String serviceId, int eventType) {
		// Request setup by service id (tag "72") and event type; prepareByAlias does the same with
		// the alias tag "73".
		this.setStringAttributeValue("72", serviceId);
		this.setIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE, eventType);
	}

	/**
	 * 请求包准备工作用名字来设置
	 * 
	 * @param serviceAlias
	 *            String
	 * @param eventType
	 *            int
	 */
	public void prepareByAlias(String serviceAlias, int eventType) {
		this.setStringAttributeValue("73", serviceAlias);
		this.setIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE, eventType);
	}

	/**
	 * 追加一条时间戳记录
	 * 
	 * @param timestamp
	 *            long
	 * @param info
	 *            String
	 */
	public void addTimestamp(long timestamp, String info) {
		// Does nothing unless markTimestamp(true) has created the timestamp tag. Each call copies
		// the array one entry longer.
		if (isTimestampOn()) {
			String[] stamps = getStringArrayAttributeValue(EventTagdef.TAG_TIMESTAMP);
			if (stamps == null) {
				stamps = new String[0];
			}

			if (stamps != null) {
				int length = stamps.length;
				String[] newStamps = new String[length + 1];
				System.arraycopy(stamps, 0, newStamps, 0, length);
				StringBuffer sb = new StringBuffer(512);
				sb.append(timestamp);
				// A timestamp of 0 is recorded as "0" alone, and info is dropped.
				if (timestamp != 0) {
					sb.append("  ");
					sb.append(info);
				}
				newStamps[length] = sb.toString();

				this.setStringArrayAttributeValue(EventTagdef.TAG_TIMESTAMP, newStamps);
			}
		}
	}

	/**
	 * 将事件变为response事件.这个方法可以再收到请求后直接把接收到的数据变为响应包
	 * 
	 * @return 如果事件类型不是0或2则返回1, 转化成功返回0
	 */
	public int changeToresponse() {
		int createAt = 0;

		// 取出事件类型,去掉0x40000000标志位
		long iEventType;
		// Clears the 0x40000000 flag before comparing, and the new type is stored without it.
		// Example: 0x40000002 becomes 2 and then 3.
		iEventType = this.getIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE) & ~0x40000000L;
		if (iEventType == 2L) {
			iEventType++;
		} else if (iEventType == 0L) {
			iEventType++;
		} else {
			// Types other than 0 and 2 leave the event unchanged.
			return 1;
		}
		// 设置新的事件类型
		this.setIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE, iEventType);

		if (this.hasAttribute(EventTagdef.TAG_TTL)) {
			// TTL is reset to 16 only when the tag is already present.
			this.setIntegerAttributeValue(EventTagdef.TAG_TTL, 16L);
		}

		// 如果生存时间不为空，且小于10，则设置为10
		if (this.hasAttribute(EventTagdef.TAG_LIVE_TIME)) {
			long iLiveTime = this.getIntegerAttributeValue(EventTagdef.TAG_LIVE_TIME);
			if (iLiveTime < 10) {
				this.setIntegerAttributeValue(EventTagdef.TAG_LIVE_TIME, 10L);
			}
		}

		// If "70" is missing, "71" is still created with a null value, so hasAttribute("71")
		// becomes true.
		String[] sendpath = getStringArrayAttributeValue("70");
		this.setStringArrayAttributeValue("71", sendpath);
		this.removeAttribute("70");

		if (this.hasAttribute(EventTagdef.TAG_SENDER_PATH)) {
			String[] cresSenderPath = this.getStringArrayAttributeValue(EventTagdef.TAG_SENDER_PATH);
			this.setStringArrayAttributeValue(EventTagdef.TAG_ROUTE_INFO, cresSenderPath);
			this.removeAttribute(EventTagdef.TAG_SENDER_PATH);
		}

		byte[] dataMsgBody = this.getByteArrayAttributeValue(EventTagdef.TAG_MESSAGE_BODY);
		if (dataMsgBody != null) {
			// Takes the format from the received body so any repacked response uses the same
			// version.
			packVersion = PackService.getVersion(dataMsgBody);
		}

		// 清空已经解过包的事件体
		eventBody = null;
		return createAt;
	}

	/**
	 * 属性值的数目
	 * 
	 * @return int
	 */
	public int getAttributeCount() {
		return map2Type.size();
	}

	/**
	 * 根据索引取属性名
	 * 
	 * @param index
	 *            int
	 * @return String
	 */
	public String getAttributeName(int index) {
		// Walks the IndexMap's mapping in its own iteration order. Returns null when index is
		// negative or not below the count.
		Set<Map.Entry<String, Integer>> entitySet = map2Type.getMapping().entrySet();
		Iterator<Map.Entry<String, Integer>> it = entitySet.iterator();
		for (int i = 0; it.hasNext() && i <= index; i++) {
			Map.Entry<String, Integer> entry = it.next();
			if (i == index) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * 取属性的数据类型
	 * 
	 * @param name
	 *            String
	 * @return char
	 */
	public char getAttributeType(String name) {
		// Returns 0 for names that are not present.
		Character type = map2Type.get(name);
		if (type == null) {
			return 0;
		} else {
			return type;
		}

	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中的tag名称
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue(String attrName) {
		Object result = null;
		char type = getAttributeType(attrName);
		switch (type) {
		case 'A':
			result = getStringArrayAttributeValue(attrName);
			break;
		case 'I':
			// The integer case returns a boxed Long parsed from stringTag.
			result = getIntegerAttributeValue(attrName);
			break;
		case 'S':
			result = getStringAttributeValue(attrName);
			break;
		case 'R':
			result = getByteArrayAttributeValue(attrName);
			break;
		case 'U':
			result = userDefineTag.get(attrName);
			break;
		default:
			break;
		}
		return (T) result;
	}

	/**
	 * 根据数据字典中的tag名称取得相应的值
	 * 
	 * @param attrName
	 *            数据字典中的tag名称
	 * @return
	 */
	public byte[] getByteArrayAttributeValue(String attrName) {
		return this.rawDataTag.get(attrName);
	}

	/**
	 * 从事件里拿出错误信息
	 * 
	 * @return String
	 */
	public String getErrorInfo() {
		return this.getStringAttributeValue(EventTagdef.TAG_ERROR_INFO);
	}

	/**
	 * 从事件里拿出错误代码
	 * 
	 * @return String
	 */
	public String getErrorNo() {
		// Returns "0" when the tag is absent or its string value is null.
		char type = this.getAttributeType(EventTagdef.TAG_ERROR_NO);
		if ('I' == type) {
			return this.getIntegerAttributeValue(EventTagdef.TAG_ERROR_NO) + "";
		} else if ('S' == type) {
			String errorNo = this.getStringAttributeValue(EventTagdef.TAG_ERROR_NO);
			if (errorNo != null) {
				return errorNo;
			}
		}
		return "0";
	}

	/**
	 * 得到事件内的数据
	 * <p>
	 * 该方法一般是响应事件回来使用来解包
	 * 
	 * @return IDatasets
	 */
	public IDatasets getEventDatas() {
		// Decodes once. The flag is cleared even when there is no body, so a body set later
		// through setByteArrayAttributeValue is not decoded here.
		if (needUnpackEventBody) {
			eventBody = unpackEventBody("UTF-8");
			needUnpackEventBody = false;
		}
		// Never returns null. Changes made through the returned object are packed only when
		// needPackEventBody is true, as for new events or after putEventData.
		if (eventBody == null) {
			eventBody = new CommonDatasets();
		}
		return eventBody;
	}

	/**
	 * 从事件中拿出事件类型
	 * 
	 * @return int
	 */
	public int getEventType() {
		// The long tag value is cast to int; a missing tag gives 0.
		return (int) this.getIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE);
	}

	/**
	 * 按字典中的tag名称取其值
	 * 
	 * @param attrName
	 *            标签名称
	 * @return long
	 */
	public long getIntegerAttributeValue(String attrName) {
		// Absent tags give 0. A string tag holding non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		String value = stringTag.get(attrName);
		if (value != null) {
			return Long.parseLong(value);
		} else {
			return 0;
		}
	}

	/**
	 * 取事件的返回值
	 * 
	 * @return int
	 */
	public int getReturnCode() {
		return (int) this.getIntegerAttributeValue(EventTagdef.TAG_RETURN_CODE);
	}

	/**
	 * 取服务的别名
	 * 
	 * @return String
	 */
	public String getServiceAlias() {
		return this.getStringAttributeValue("73");
	}

	/**
	 * 从事件里拿出服务的编号
	 * 
	 * @return String
	 */
	public String getServiceId() {
		return this.getStringAttributeValue("72");
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中的tag名称
	 * @return
	 */
	public String[] getStringArrayAttributeValue(String attrName) {
		return this.arrayTag.get(attrName);
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中的tag名称
	 * @return
	 */
	public String getStringAttributeValue(String attrName) {
		return this.stringTag.get(attrName);
	}

	/**
	 * 如果有设置的话，取得事件的timestamp值
	 * 
	 * @return String[]
	 */
	public String[] getTimestamp() {
		if (isTimestampOn()) {
			return this.getStringArrayAttributeValue(EventTagdef.TAG_TIMESTAMP);
		} else {
			// With timestamps off, an empty array is returned instead of null.
			return new String[0];
		}
	}

	/**
	 * 判断此事件是否有某个属性
	 * 
	 * @param attrName
	 *            String 标签名称
	 * @return boolean
	 */
	public boolean hasAttribute(String attrName) {
		if (this.map2Type.get(attrName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * 标识是否打开了timestamp开关
	 * 
	 * @return boolean
	 */
	public boolean isTimestampOn() {
		return this.hasAttribute(EventTagdef.TAG_TIMESTAMP);
	}

	/**
	 * timestamp开关的打开和关闭
	 * 
	 * @param on
	 *            boolean
	 */
	public void markTimestamp(boolean on) {
		// Switching on stores an empty array; switching off removes the tag with all recorded
		// stamps.
		if (!isTimestampOn() && on) {
			this.setStringArrayAttributeValue(EventTagdef.TAG_TIMESTAMP, new String[0]);
		} else if (isTimestampOn() && !on) {
			this.removeAttribute(EventTagdef.TAG_TIMESTAMP);
		}
	}

	/**
	 * 加入一个数据集,如果有多个数据集需要多次调用此方法
	 * 
	 * @param dataset
	 *            IDataset
	 */
	public void putEventData(IDataset dataset) {
		// Calls getEventDatas first so a still-undecoded received body is merged before the new
		// dataset is added, then marks the body for repacking.
		this.eventBody = (CommonDatasets) getEventDatas();
		this.eventBody.putDataset(dataset);
		needPackEventBody = true;
	}

	/**
	 * 将IDatasets中所有数据集放入事件中
	 * 
	 * @param datasets
	 *            IDatasets
	 */
	public void putEventDatas(IDatasets datasets) {
		this.eventBody = (CommonDatasets) getEventDatas();
		// datasets must not be null; its datasets are appended to the current body in index order.
		int size = datasets.getDatasetCount();
		for (int i = 0; i < size; i++) {
			this.eventBody.putDataset(datasets.getDataset(i));
		}
		needPackEventBody = true;
	}

	/**
	 * 删除一个标签,根据其名字.
	 * 
	 * @param name
	 *            标签名字
	 */
	public void removeAttribute(String name) {
		// map2Type is cleared first, and the type it held selects which value map to clean.
		Character type = map2Type.remove(name);
		if (type == null) {
			return;
		}

		switch (type) {
		// 数组类型
		case 'A':
			arrayTag.remove(name);
			break;
		// 数字类型
		case 'I':
		case 'S':
			stringTag.remove(name);
			break;
		// byte数组类型
		case 'R':
			rawDataTag.remove(name);
			break;
		case 'U':
			userDefineTag.remove(name);
			break;
		default:
			break;
		}
	}

	public void setAttributeValue(String attrName, Object value) {
		if (attrName != null) {
			// When putAndReturn gives back a type, the value stored under that type is removed
			// before the new value is stored, keeping each name in a single map.
			Character type = this.map2Type.putAndReturn(attrName, 'U');
			if (type != null) {
				_removeAttribute(attrName, type);
			}
			this.userDefineTag.put(attrName, value);
		}
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中tag名称
	 * @param value
	 *            二进制数据
	 */
	public void setByteArrayAttributeValue(String attrName, byte[] value) {
		if (attrName != null) {
			Character type = this.map2Type.putAndReturn(attrName, 'R');
			if (type != null) {
				_removeAttribute(attrName, type);
			}
			this.rawDataTag.put(attrName, value);
		}
	}

	/**
	 * 在事件里设置错误代码及出错信息
	 * 
	 * @param errorNo
	 *            String
	 * @param errorInfo
	 *            String
	 */
	public void setErrorCode(String errorNo, String errorInfo) {
		// The return code is forced to -1 only when it is present and equal to 0; other codes and
		// a missing code are left as they are.
		if (this.hasAttribute(EventTagdef.TAG_RETURN_CODE)) {
			if (this.getIntegerAttributeValue(EventTagdef.TAG_RETURN_CODE) == 0) {
				this.setIntegerAttributeValue(EventTagdef.TAG_RETURN_CODE, -1L);
			}
		}
		this.setStringAttributeValue(EventTagdef.TAG_ERROR_NO, errorNo);
		this.setStringAttributeValue(EventTagdef.TAG_ERROR_INFO, errorInfo);
	}

	/**
	 * 设置事件类型.
	 * 
	 * @param type
	 *            int
	 */
	public void setEventType(int type) {
		this.setIntegerAttributeValue(EventTagdef.TAG_EVENT_TYPE, type);
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中tag名称
	 * @param value
	 *            要放入的值
	 */
	public void setIntegerAttributeValue(String attrName, long value) {
		if (attrName != null) {
			Character type = this.map2Type.putAndReturn(attrName, 'I');
			if (type != null) {
				_removeAttribute(attrName, type);
			}
			// Stored as decimal text, so getIntegerAttributeValue can parse it and packStringTags
			// writes it like a string.
			this.stringTag.put(attrName, Long.toString(value));
		}
	}

	/**
	 * Shared by all setters. 'I' and 'S' both map to stringTag, matching how integers are stored.
	 */
	private void _removeAttribute(String name, char type) {
		switch (type) {
		// 数组类型
		case 'A':
			arrayTag.remove(name);
			break;
		// 数字类型
		case 'I':
		case 'S':
			stringTag.remove(name);
			break;
		// byte数组类型
		case 'R':
			rawDataTag.remove(name);
			break;
		case 'U':
			userDefineTag.remove(name);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置返回码
	 * 
	 * @param returnCode
	 *            int
	 */
	public void setReturnCode(int returnCode) {
		this.setIntegerAttributeValue(EventTagdef.TAG_RETURN_CODE, returnCode);
	}

	/**
	 * 设置服务的别名
	 * 
	 * @param serviceAlias
	 *            String
	 */
	public void setServiceAlias(String serviceAlias) {
		this.setStringAttributeValue("73", serviceAlias);
	}

	/**
	 * 设置服务的编号
	 * 
	 * @param serviceId
	 *            String
	 */
	public void setServiceId(String serviceId) {
		this.setStringAttributeValue("72", serviceId);
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中tag的名称
	 * @param value
	 *            要放入的值
	 */
	public void setStringArrayAttributeValue(String attrName, String[] value) {
		if (attrName != null) {
			Character type = this.map2Type.putAndReturn(attrName, 'A');
			if (type != null) {
				_removeAttribute(attrName, type);
			}
			this.arrayTag.put(attrName, value);
		}
	}

	/**
	 * 按标签名称从字典找到对应的值
	 * 
	 * @param attrName
	 *            数据字典中tag名称
	 * @param value
	 *            要放入的值
	 */
	public void setStringAttributeValue(String attrName, String value) {
		if (attrName != null) {
			Character type = this.map2Type.putAndReturn(attrName, 'S');
			if (type != null) {
				_removeAttribute(attrName, type);
			}
			this.stringTag.put(attrName, value);
		}
	}
}
