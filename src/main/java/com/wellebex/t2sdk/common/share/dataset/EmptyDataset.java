/*
 * Stands in for a dataset with no columns and no rows. Every query returns 0, false or null, and
 * every change is discarded, so nothing set through it can be read back.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.exception.DatasetRuntimeException;

/**
 * IDataset的空实现，所有方法均不做任何操作并返回缺省值。
 */
class EmptyDataset implements IDataset {

    private String datasetName = null;

    /**
     * Every method ignores its arguments, including def: the getters return 0 or null even when a
     * fallback is supplied.
     */
    @Override
    public void addColumn(String colName) {
    }

    @Override
    public void addColumn(String colName, int type) {
    }

    @Override
    public boolean appendRow() {
        // Returns false to report that no row was added.
        return false;
    }

    @Override
    public void beforeFirst() {
    }

    /**
     * Like clearAll, this has nothing to remove.
     */
    @Override
    public void clear() {
    }

    @Override
    public void clearAll() {
    }

    /**
     * 0 matches the "column not found" result of CommonDataset.findColumn.
     */
    @Override
    public int findColumn(String columnName) {
        return 0;
    }

    @Override
    public byte[] getByteArray(int columnIndex) {
        // Returns null, not an empty array, so callers must check for null before using the
        // result.
        return null;
    }

    @Override
    public byte[] getByteArray(String columnName) {
        return null;
    }

    @Override
    public byte[] getByteArray(int columnIndex, byte[] def) {
        return null;
    }

    @Override
    public byte[] getByteArray(String columnName, byte[] def) {
        return null;
    }

    @Override
    public int getColumnCount() {
        // A zero count means any loop from column 1 to getColumnCount never runs, so
        // DatesetCoalition.join adds no columns for this input.
        return 0;
    }

    @Override
    public String getColumnName(int column) {
        return null;
    }

    @Override
    public char getColumnType(int column) {
        // Returns char 0, which is none of the type letters that DatasetService.typeOf produces.
        return 0;
    }

    @Override
    public double getDouble(int columnIndex) {
        // All the number getters return 0 whatever column is named.
        return 0;
    }

    @Override
    public double getDouble(String columnName) {
        return 0;
    }

    @Override
    public double getDouble(int columnIndex, double def) {
        return 0;
    }

    @Override
    public double getDouble(String columnName, double def) {
        return 0;
    }

    @Override
    public int getInt(int columnIndex) {
        return 0;
    }

    @Override
    public int getInt(String columnName) {
        return 0;
    }

    @Override
    public int getInt(int columnIndex, int def) {
        return 0;
    }

    @Override
    public int getInt(String columnName, int def) {
        return 0;
    }

    @Override
    public long getLong(int columnIndex) {
        return 0;
    }

    @Override
    public long getLong(String columnName) {
        return 0;
    }

    @Override
    public long getLong(int columnIndex, long def) {
        return 0;
    }

    @Override
    public long getLong(String columnName, long def) {
        return 0;
    }

    /**
     * 0 is the value CommonDataset treats as exception mode, yet no method here ever throws.
     */
    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getRowCount() {
        // A zero row count means join fills no row from this input.
        return 0;
    }

    @Override
    public String getString(int columnIndex) {
        // Returns null rather than the empty string that DatasetAttribute gives as its default.
        return null;
    }

    @Override
    public String getString(String columnName) {
        return null;
    }

    @Override
    public String getString(int columnIndex, String def) {
        return null;
    }

    @Override
    public String getString(String columnName, String def) {
        return null;
    }

    @Override
    public String[] getStringArray(int columnIndex) {
        return null;
    }

    @Override
    public String[] getStringArray(String columnName) {
        return null;
    }

    @Override
    public String[] getStringArray(int columnIndex, String[] def) {
        return null;
    }

    @Override
    public String[] getStringArray(String columnName, String[] def) {
        return null;
    }

    @Override
    public Object getValue(int columnIndex) {
        // There is no cell behind any index, so getValue yields null.
        return null;
    }

    @Override
    public Object getValue(String columnName) {
        return null;
    }

    @Override
    public Object getValue(int columnIndex, Object def) {
        return null;
    }

    @Override
    public Object getValue(String columnName, Object def) {
        return null;
    }

    /**
     * Always false, so a hasNext/next loop over this object ends at once. next() does nothing
     * either way.
     */
    @Override
    public boolean hasNext() {
        return false;
    }

    /**
     * Any line index is accepted with no range check.
     */
    @Override
    public void locateLine(int lineIndex) {
    }

    /**
     * The declared exception is never thrown, and any type code is accepted without effect.
     */
    @Override
    public void modifyColumnType( String colName, int type) throws DatasetRuntimeException {
    }

    @Override
    public void modifyColumnType( int colIndex, int type) throws DatasetRuntimeException {
    }

    /**
     * Calling next past the end neither moves anything nor throws.
     */
    @Override
    public void next() {
    }

    /**
     * The mode is discarded, so getMode stays 0.
     */
    @Override
    public void setMode(int mode) {
    }

    /**
     * All typed update methods drop their value and throw nothing.
     */
    @Override
    public void updateByteArray(int columnIndex, byte[] v) throws DatasetRuntimeException {
    }

    @Override
    public void updateByteArray(String columnName, byte[] v) throws DatasetRuntimeException {
    }

    @Override
    public void updateDouble(int columnIndex, double v) throws DatasetRuntimeException {
    }

    @Override
    public void updateDouble(String columnName, double v) throws DatasetRuntimeException {
    }

    @Override
    public void updateInt(int columnIndex, int v) throws DatasetRuntimeException {
    }

    @Override
    public void updateInt(String columnName, int v) throws DatasetRuntimeException {
    }

    @Override
    public void updateLong(int columnIndex, long v) throws DatasetRuntimeException {
    }

    @Override
    public void updateLong(String columnName, long v) throws DatasetRuntimeException {
    }

    @Override
    public void updateString(int columnIndex, String v) throws DatasetRuntimeException {
    }

    @Override
    public void updateString(String columnName, String v)
            throws DatasetRuntimeException {
    }

    @Override
    public void updateStringArray(int columnIndex, String[] v)
            throws DatasetRuntimeException {
    }

    @Override
    public void updateStringArray(String columnName, String[] v)
            throws DatasetRuntimeException {
    }

    /**
     * Values written here are lost, so copying into this object keeps no data.
     */
    @Override
    public void updateValue(int columnIndex, Object v) {
    }

    @Override
    public void updateValue(String columnName, Object v) {
    }

    /**
     * Returns 0, not the -1 that CommonDataset starts with to mark a single-package query.
     */
    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public String getDatasetName() {
        // Always null, and setDatasetName discards its argument, so a name set on this object is
        // never returned.
        return null;
    }

    @Override
    public void setDatasetName(String name) {
    }

    /**
     * The count is discarded, so getTotalCount still returns 0.
     */
    @Override
    public void setTotalCount(int totalCount) {
    }

}
