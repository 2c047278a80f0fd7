/*
 * Checks that events survive being packed to bytes and parsed back by CommonEvent. The cases cover
 * string, long, string-array and byte attributes, attached datasets with six column types, the
 * switch from request to answer, a body built with PackV1, and bodies or arrays at their edges.
 * roundTrip is the shared step: it packs all attributes in UTF-8 and builds a new event from the
 * bytes, so every assertion reads only what went through the packed form. Events come from the
 * event factory of the service context.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.event.CommonEvent;
import com.wellebex.t2sdk.common.share.event.pack.PackV1;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.Objects;

import org.junit.Test;

public class EventTest {

	/**
	 * Casts to CommonEvent, packs every attribute in UTF-8 and parses the bytes into a new event,
	 * using the same charset in both directions.
	 */
	private static IEvent roundTrip(IEvent event) throws Exception {
		return new CommonEvent(((CommonEvent) event).packAllAttributes("UTF-8"), "UTF-8");
	}

	@Test
	public void attributesAndDatasetsGoThroughTheWire() throws Exception {
		IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias("85", 2);
		event.setStringAttributeValue("20", "说明");
		event.setIntegerAttributeValue("11", 12345678901L);
		// A string containing '=' and bytes holding 0 and '=' check that such characters inside
		// values come back unchanged.
		event.setStringArrayAttributeValue("70", new String[] { "a", "b=c" });
		event.setByteArrayAttributeValue("25", new byte[] { 0, '=', 1, 2 });
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.setDatasetName("people");
		ds.addColumn("name");
		ds.addColumn("price", 'D');
		ds.addColumn("qty", 'I');
		// One column for each type used here: text, 'D', 'I', 'R' bytes, 'A' string array and 'L'
		// long; the byte column holds values above 0x7F, and the array holds an empty string.
		ds.addColumn("picture", 'R');
		ds.addColumn("favor", 'A');
		ds.addColumn("id", 'L');
		ds.appendRow();
		ds.updateString("name", "张三");
		ds.updateDouble("price", 0.25);
		ds.updateInt("qty", 300);
		ds.updateByteArray("picture", new byte[] { 1, (byte) 0x80, (byte) 0xFF });
		ds.updateStringArray("favor", new String[] { "羽毛球", "" });
		// 1L << 40 needs more than 32 bits, so the value round-trips only as a long.
		ds.updateLong("id", 1L << 40);
		ds.appendRow();
		ds.updateString("name", "plain");
		ds.updateDouble("price", 12.5);
		ds.updateInt("qty", 2);
		// The third row is left without values, and the cell-by-cell comparison below still
		// expects it to match.
		ds.appendRow();
		event.putEventData(ds);

		// For each charset the event is packed and parsed twice, and the Chinese text must survive
		// both UTF-8 and GBK.
		for (String charset : new String[] { "UTF-8", "GBK" }) {
			// a received event that is sent on keeps its body
			CommonEvent received = new CommonEvent(((CommonEvent) event).packAllAttributes(charset), charset);
			IEvent back = new CommonEvent(received.packAllAttributes(charset), charset);
			assertEquals("85", back.getServiceAlias());
			assertEquals(2, back.getEventType());
			assertEquals("说明", back.getStringAttributeValue("20"));
			assertEquals(12345678901L, back.getIntegerAttributeValue("11"));
			assertArrayEquals(new String[] { "a", "b=c" }, back.getStringArrayAttributeValue("70"));
			assertArrayEquals(new byte[] { 0, '=', 1, 2 }, back.getByteArrayAttributeValue("25"));
			assertEquals(charset, 1, back.getEventDatas().getDatasetCount());
			assertEquals("people", back.getEventDatas().getDatasetName(0));
			IDataset got = back.getEventDatas().getDataset(0);
			assertEquals(3, got.getRowCount());
			for (int j = 1; j <= 6; j++) {
				assertEquals(ds.getColumnName(j), got.getColumnName(j));
				assertEquals(ds.getColumnType(j), got.getColumnType(j));
			}
			// Both tables are rewound so their rows can be compared in step; deepEquals compares
			// the byte and string arrays by content.
			ds.beforeFirst();
			got.beforeFirst();
			while (ds.hasNext()) {
				ds.next();
				got.next();
				for (int j = 1; j <= 6; j++) {
					assertTrue(charset + " " + j, Objects.deepEquals(ds.getValue(j), got.getValue(j)));
				}
			}
		}
	}

	@Test
	public void requestTurnsIntoItsAnswer() throws Exception {
		// A type 0 event is the request; changeToresponse returns 0 and makes it type 1, after
		// which attribute 70 is gone and 71 holds all four entries, empty ones included; on an
		// answer it returns 1.
		IEvent event = ContextUtil.getServiceContext().getEventFactory().getEvent("svc", 0);
		event.setStringArrayAttributeValue("70", new String[] { "node#1", "", "", "a" });
		event.setReturnCode(0);
		assertEquals(0, event.changeToresponse());
		IEvent answer = roundTrip(event);
		assertEquals(1, answer.getEventType());
		assertEquals("svc", answer.getServiceId());
		assertNull(answer.getStringArrayAttributeValue("70"));
		assertEquals(4, answer.getStringArrayAttributeValue("71").length);
		assertEquals(1, answer.changeToresponse());

		// setErrorCode also sets the return code to -1.
		answer.setErrorCode("5", "bad");
		assertEquals(-1, answer.getReturnCode());
		assertEquals("5", answer.getErrorNo());
		assertEquals("bad", answer.getErrorInfo());
	}

	@Test
	public void packV1BodyIsRead() throws Exception {
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.addColumn("a");
		ds.addColumn("b", 'I');
		ds.appendRow();
		ds.updateString(1, "x");
		ds.updateInt(2, 7);
		PackV1 v1 = new PackV1("UTF-8");
		v1.addDataset(DatasetService.getDefaultInstance().getDataset());
		v1.Pack();
		v1.addDataset(ds);
		assertSame(ds, v1.getDataset(0));
		assertEquals(1, v1.getDatasetCount());
		IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias("1", 3);
		event.setByteArrayAttributeValue("8", v1.Pack());
		IDataset got = roundTrip(event).getEventDatas().getDataset(0);
		got.next();
		assertEquals("x", got.getString("a"));
		assertEquals(7, got.getInt("b"));
	}

	@Test
	public void invalidBodyAndStringArrayEdges() throws Exception {
		IEvent event = ContextUtil.getServiceContext().getEventFactory().getEventByAlias("1", 3);
		// Bytes that are not a valid packed body give an event with no datasets instead of an
		// error, and the attributes set after them still read back.
		event.setByteArrayAttributeValue("8", new byte[] { 2, '1', 1, 1, '2', 1 });
		// An empty string array and one ending in empty strings both keep their length through
		// packing.
		event.setStringArrayAttributeValue("52", new String[0]);
		event.setStringArrayAttributeValue("9", new String[] { "a", "", "" });
		event.setStringAttributeValue("30", "next");
		IEvent back = roundTrip(event);
		assertEquals(0, back.getEventDatas().getDatasetCount());
		assertArrayEquals(new String[0], back.getStringArrayAttributeValue("52"));
		assertArrayEquals(new String[] { "a", "", "" }, back.getStringArrayAttributeValue("9"));
		assertEquals("next", back.getStringAttributeValue("30"));
		assertEquals("1", back.getServiceAlias());
	}
}
