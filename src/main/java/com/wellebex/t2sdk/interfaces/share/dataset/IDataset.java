/*
 * A table of typed columns that is read and written through a row cursor. Values are addressed by
 * column index or by column name, and findColumn maps a name to its index. To write, call
 * appendRow and then the update methods for that row. To read, call beforeFirst and then next
 * while hasNext is true, as printEvent in TestT2SDKSend does.
 */
package com.wellebex.t2sdk.interfaces.share.dataset;

import com.wellebex.t2sdk.interfaces.share.exception.DatasetRuntimeException;

/**
 * 数据集：事件所携带的数据表。列和行都从1开始编号。
 */
public interface IDataset {

	public void addColumn(String colName);

	/**
	 * The type is given here as an int but read back by getColumnType as a char; ClientJobsTest
	 * expects 'I' for its integer port column.
	 */
	public void addColumn(String colName, int type);

	/**
	 * ClientJobsTest appends a row and then calls updateString(1, ...), so updates land in the row
	 * just appended.
	 */
	public boolean appendRow();

	public void beforeFirst();

	public void clear();

	public void clearAll();

	/**
	 * Gives the index form of a column name; ClientJobsTest passes the result on to getColumnType.
	 */
	public int findColumn(String columnName);

	public byte[] getByteArray(int columnIndex);

	public byte[] getByteArray(String columnName);

	public byte[] getByteArray(int columnIndex, byte[] def);

	public byte[] getByteArray(String columnName, byte[] def);

	public int getColumnCount();

	public String getColumnName(int column);

	public char getColumnType(int column);

	public double getDouble(int columnIndex);

	public double getDouble(String columnName);

	public double getDouble(int columnIndex, double def);

	public double getDouble(String columnName, double def);

	public int getInt(int columnIndex);

	public int getInt(String columnName);

	public int getInt(int columnIndex, int def);

	public int getInt(String columnName, int def);

	public long getLong(int columnIndex);

	public long getLong(String columnName);

	public long getLong(int columnIndex, long def);

	public long getLong(String columnName, long def);

	public int getMode();

	public int getRowCount();

	public String getString(int columnIndex);

	public String getString(String columnName);

	public String getString(int columnIndex, String def);

	public String getString(String columnName, String def);

	public String[] getStringArray(int columnIndex);

	public String[] getStringArray(String columnName);

	public String[] getStringArray(int columnIndex, String[] def);

	public String[] getStringArray(String columnName, String[] def);

	public Object getValue(int columnIndex);

	public Object getValue(String columnName);

	public Object getValue(int columnIndex, Object def);

	public Object getValue(String columnName, Object def);

	public boolean hasNext();

	public void locateLine(int lineIndex);

	public void modifyColumnType(String colName, int type) throws DatasetRuntimeException;

	public void modifyColumnType(int colIndex, int type) throws DatasetRuntimeException;

	/**
	 * A dataset returned in an answer is read after a single next() call, so its cursor starts
	 * before the first row.
	 */
	public void next();

	public void setMode(int mode);

	public void updateByteArray(int columnIndex, byte[] v) throws DatasetRuntimeException;

	public void updateByteArray(String columnName, byte[] v) throws DatasetRuntimeException;

	public void updateDouble(int columnIndex, double v) throws DatasetRuntimeException;

	public void updateDouble(String columnName, double v) throws DatasetRuntimeException;

	public void updateInt(int columnIndex, int v) throws DatasetRuntimeException;

	public void updateInt(String columnName, int v) throws DatasetRuntimeException;

	public void updateLong(int columnIndex, long v) throws DatasetRuntimeException;

	public void updateLong(String columnName, long v) throws DatasetRuntimeException;

	public void updateString(int columnIndex, String v) throws DatasetRuntimeException;

	public void updateString(String columnName, String v) throws DatasetRuntimeException;

	public void updateStringArray(int columnIndex, String[] v) throws DatasetRuntimeException;

	public void updateStringArray(String columnName, String[] v) throws DatasetRuntimeException;

	public void updateValue(int columnIndex, Object v);

	public void updateValue(String columnName, Object v);

	public int getTotalCount();

	public String getDatasetName();

	public void setDatasetName(String name);

	public void setTotalCount(int totalCount);
}
