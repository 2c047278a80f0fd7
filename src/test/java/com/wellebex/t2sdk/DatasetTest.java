/*
 * Exercises the in-memory table behind IDataset: building columns and rows, walking them with a
 * cursor, filling a table from a map, a MapWriter or beans and turning it back into beans, joining
 * two tables side by side, and the errors raised on bad access. Each test starts from a table
 * taken from DatasetService. Within a test the order of calls matters, because each update goes to
 * the row most recently appended or located.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.dataset.DatesetCoalition;
import com.wellebex.t2sdk.common.share.dataset.MapWriter;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.exception.DatasetRuntimeException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DatasetTest {

	/**
	 * Bean with a public no-argument constructor and getter/setter pairs, which is what the bean
	 * conversions read and fill; the two-argument constructor is used only to build inputs.
	 */
	public static class Person {
		private String name;
		private int age;

		public Person() {
		}

		Person(String name, int age) {
			this.name = name;
			this.age = age;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	/**
	 * Declares nothing of its own, so converting into Child shows that inherited setters are found
	 * when a subclass is filled.
	 */
	public static class Child extends Person {
	}

	/**
	 * Source of the tables that tests build column by column by hand.
	 */
	private static IDataset dataset() {
		return DatasetService.getDefaultInstance().getDataset();
	}

	@Test
	public void buildAndReadDataset() {
		IDataset ds = dataset();
		// A column added without a type reads back as 'S'; 'I' and 'A' give the int and
		// string-array columns used below.
		ds.addColumn("name");
		ds.addColumn("age", 'I');
		ds.addColumn("favor", 'A');
		ds.appendRow();
		ds.updateString("name", "John");
		ds.updateInt("age", 24);
		ds.appendRow();
		// Column indexes start at 1: here 1 is name, 2 is age and 3 is favor.
		ds.updateString(1, "Lucy");
		ds.updateInt(2, 25);
		ds.updateStringArray(3, new String[] { "a", "b" });
		assertEquals(2, ds.getRowCount());
		assertEquals('S', ds.getColumnType(1));
		// Column lookup ignores case, so AGE finds the second column.
		assertEquals(2, ds.findColumn("AGE"));

		StringBuilder seen = new StringBuilder();
		// The cursor starts before the first row and stays on the last row after the loop, which
		// is why the reads that follow see the second row's values.
		while (ds.hasNext()) {
			ds.next();
			seen.append(ds.getString("name")).append(ds.getInt("age")).append(';');
		}
		assertEquals("John24;Lucy25;", seen.toString());
		// An int column can also be read as text.
		assertEquals("25", ds.getString("age"));
		assertArrayEquals(new String[] { "a", "b" }, ds.getStringArray("favor"));
		// locateLine is 1-based, so this moves to the first row, where favor was never set;
		// getLong reads it as 0, while the default-taking getInt returns the given -1.
		ds.locateLine(1);
		assertEquals(0, ds.getLong("favor"));
		assertEquals(-1, ds.getInt("favor", -1));

		// After clear, a row that is appended and written by index still leaves the cursor before
		// it, so hasNext reports that row.
		ds.clear();
		ds.appendRow();
		ds.updateString(1, "x");
		assertTrue(ds.hasNext());
	}

	@Test
	public void datasetFromMapAndMapWriter() {
		// LinkedHashMap keeps insertion order, so rowCount becomes column 1 with type 'I' from its
		// Integer value, and title becomes column 2, all in one row.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("rowCount", 3);
		map.put("title", "t");
		IDataset ds = DatasetService.getDefaultInstance().getDataset(map);
		assertEquals(1, ds.getRowCount());
		assertEquals('I', ds.getColumnType(1));
		ds.next();
		assertEquals(3, ds.getInt("rowCount"));
		assertEquals("t", ds.getString("title"));

		// MapWriter builds a one-row table from put calls; a Long makes an 'L' column, and the
		// String "2" can still be read with getInt.
		MapWriter mw = new MapWriter();
		mw.put("a", 1L);
		mw.put("b", "2");
		ds = mw.getDataset();
		ds.next();
		assertEquals('L', ds.getColumnType(1));
		assertEquals(1L, ds.getLong("a"));
		assertEquals(2, ds.getInt("b"));
	}

	@Test
	public void beansToDatasetAndBack() {
		List<Person> people = Arrays.asList(new Person("John", 24), new Person("Lucy", 25));
		// Each bean in the list becomes one row, and transformToList rebuilds beans in row order.
		IDataset ds = DatasetService.getInstace().getDataset(people, Person.class);
		assertEquals(2, ds.getRowCount());
		List<Person> back = DatasetService.getInstace().transformToList(ds, Person.class);
		assertEquals("Lucy", back.get(1).getName());
		assertEquals(25, back.get(1).getAge());

		// Casting to Object selects the overload that takes a single bean instead of a list.
		ds = DatasetService.getInstace().getDataset((Object) new Person("Ann", 3), Person.class);
		assertEquals(3, DatasetService.getInstace().transformToList(ds, Person.class).get(0).getAge());

		// The appended row sets only name, so the second Child keeps age 0, the int default.
		ds.appendRow();
		ds.updateString("name", "Bo");
		List<Child> children = DatasetService.getInstace().transformToList(ds, Child.class);
		assertEquals("Ann", children.get(0).getName());
		assertEquals("Bo", children.get(1).getName());
		assertEquals(0, children.get(1).getAge());
	}

	@Test
	public void joinTwoDatasets() {
		// left has two rows and right has one; the join places the columns side by side and keeps
		// two rows, so row 2 has no b value and getValue returns null.
		IDataset left = dataset();
		left.addColumn("a");
		left.appendRow();
		left.updateString("a", "1");
		left.appendRow();
		left.updateString("a", "2");
		IDataset right = dataset();
		right.addColumn("b", 'I');
		right.appendRow();
		right.updateInt("b", 9);
		IDataset joined = new DatesetCoalition().join(left, right);
		assertEquals(2, joined.getColumnCount());
		assertEquals(2, joined.getRowCount());
		joined.locateLine(1);
		// Row 1 pairs a="1" with b=9, which concatenate to "19".
		assertEquals("19", joined.getString("a") + joined.getInt("b"));
		joined.locateLine(2);
		assertEquals("2", joined.getString("a"));
		assertNull(joined.getValue("b"));
	}

	/**
	 * Passes only if r throws DatasetRuntimeException with the given error number; when r throws
	 * nothing, the AssertionError from fail is not caught and the test fails.
	 */
	private static void assertError(String errorNo, Runnable r) {
		try {
			r.run();
			fail("no error " + errorNo);
		} catch (DatasetRuntimeException e) {
			assertEquals(errorNo, e.getErrorNo());
		}
	}

	@Test
	public void errorPaths() {
		final IDataset ds = dataset();
		ds.addColumn("n", 'I');
		ds.appendRow();
		// Storing non-numeric text in an int column is accepted; the failure comes only on
		// reading.
		ds.updateString("n", "abc");
		assertEquals("missing", ds.getString("nope", "missing"));
		// The default-taking getters return their default both for an unknown column and for text
		// that cannot be parsed, instead of throwing.
		assertEquals(7, ds.getInt("n", 7));
		assertError("66", new Runnable() {
			public void run() {
				// This table has only one column, so index 2 is out of range.
				ds.getInt(2);
			}
		});
		assertError("68", new Runnable() {
			public void run() {
				ds.updateInt("nope", 1);
			}
		});
		// The remaining checks run with mode 0, where reading an unknown name throws 68 and
		// reading "abc" as an int throws 70.
		ds.setMode(0);
		assertError("68", new Runnable() {
			public void run() {
				ds.getString("nope");
			}
		});
		assertError("70", new Runnable() {
			public void run() {
				ds.getInt("n");
			}
		});
	}
}
