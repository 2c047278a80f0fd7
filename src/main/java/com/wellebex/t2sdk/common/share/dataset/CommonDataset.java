package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.common.share.event.field.Field;
import com.wellebex.t2sdk.common.share.event.field.FieldCreator;
import com.wellebex.t2sdk.common.share.event.field.FieldValue;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.dataset.IDatasetAttribute;
import com.wellebex.t2sdk.interfaces.share.event.EventError;
import com.wellebex.t2sdk.interfaces.share.exception.DatasetRuntimeException;
import com.wellebex.t2sdk.interfaces.share.exception.EventRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 这是IDataset的通用实现。其实现将有如下特点
 * 1. 对于CHAR,VARCHAR和STRING，STRING数组类型，无论它们的长度如何，均以长度为4个字节的字符串保存
 * 2. 字节数组类型以一个4字节的整数作为表示长度的前缀
 * 3. 由于列操作主要考虑到查询，因此其实现也针对查询作了优化，对于增加列和附加行本数据集并不这一特性
 *
 */
public class CommonDataset implements IDataset {
    //数据集的元数据
    /**
     * @property_name:元数据
     */
    protected CommonMetadata metadata = new CommonMetadata();

    //数据集中的数据
    /**
     * @property_name:数据集中的数据
     */
    protected List<List<FieldValue>> lines = new ArrayList<>();

    //当前记录位置的索引
    /**
     * @property_name:当前记录位置的索引
     */
    protected int currentLineIndex = 0;

    //保存当前记录位置
    /**
     * @property_name:保存当前记录位置
     */
    protected List<FieldValue> currentLine = null;

    //当前数据名称
    /**
     * @property_name:当前数据名称
     */
    protected String datasetName = null;

    //数据集属性对象
    /**
     * @property_name:数据集属性对象
     */
    protected IDatasetAttribute dssa = new DatasetAttribute();

    //数据集的符合条件的总记录数
    /**
     * @property_name:数据集的符合条件的总记录数
     */
    protected int totalCount = -1;   //-1表示单包查询

    //FieldCreator实例
    /**
     * @property_name:FieldCreator实例
     */
    protected final FieldCreator fc;

    //工作模式，0:异常模式  1.成功模式
    protected int workMode = 1;

    /***
     * 用属性对象来创建一个数据集
     * 使用的是FieldCreator缺省的类型映射列表
     * 同时FieldCreator的行为由dssa确定
     * @param dssa 数据集属性
     */
    protected CommonDataset(IDatasetAttribute dssa){
        // The field initializer's DatasetAttribute is replaced by the caller's object, and the
        // final fc is built from that same object once. setDatasetAttribute copies into dssa and
        // never replaces it, so dssa stays the object fc was created from.
        this.dssa = dssa;
        this.fc = FieldCreator.getNewInstance(dssa);
    }


    public String getDatasetName() {
        return this.datasetName;
    }

    public byte[] getByteArray(String columnName) {
        // The one-argument getters take their fallback from the attribute object, so changing its
        // defaults changes what every such getter returns on a miss.
        return getByteArray(columnName, this.dssa.getDefBytes());
    }


    public double getDouble(String columnName) {
        return getDouble(columnName, this.dssa.getDefDouble());
    }

    public int getInt(String columnName) {
        return getInt(columnName, this.dssa.getDefInt());
    }

    public long getLong(String columnName) {
        return getLong(columnName, this.dssa.getDefLong());
    }

    public String getString(String columnName) {
        return getString(columnName, this.dssa.getDefString());
    }

    public String[] getStringArray(String columnName) {
        return getStringArray(columnName, this.dssa.getDefStrings());
    }


    public byte[] getByteArray(int columnIndex) {
        return getByteArray(columnIndex, this.dssa.getDefBytes());
    }

    public double getDouble(int columnIndex) {
        return getDouble(columnIndex, this.dssa.getDefDouble());
    }

    public int getInt(int columnIndex) {
        return getInt(columnIndex, this.dssa.getDefInt());

    }

    public long getLong(int columnIndex) {
        return getLong(columnIndex, this.dssa.getDefLong());
    }

    public String getString(int columnIndex) {
        return getString(columnIndex, this.dssa.getDefString());
    }

    public String[] getStringArray(int columnIndex) {
        return getStringArray(columnIndex, this.dssa.getDefStrings());
    }

    public int getRowCount() {
        // Counts stored rows only. totalCount is kept separately and may be -1.
        return this.lines.size();
    }

    /**
     * 移到数据集的开始。
     */
    public void beforeFirst() {
        // Index 0 means "before the first row": the next call to next() moves to 1 and reads
        // lines.get(0).
        this.currentLineIndex = 0;
        this.currentLine = null;
    }

    /**
     * 判断是否还有数据
     * @return 若数据集中还有数据则返回true，否则返回false
     */
    public boolean hasNext() {
        // currentLineIndex is the 1-based number of the current row. With 3 rows this is true at
        // indices 0, 1 and 2, and false once row 3 is current.
        return this.currentLineIndex < this.lines.size();
    }

    /**
     * 获得数据集中的下一条数据
     */
    public void next() {
        // There is no bounds check, so calling next() when hasNext() is false makes lines.get
        // throw IndexOutOfBoundsException. The index starts before the first row after
        // construction, clear and clearAll, as beforeFirst leaves it.
        this.currentLineIndex++;
        this.currentLine = this.lines.get(this.currentLineIndex - 1);
    }

    /**
     * 根据列名获得对应的索引。对于列名的比较是不区分大小写的。
     * @param columnName 需要查找的列名字
     * @return 返回查找到的列索引，如果没有找到则返回0
     */
    public int findColumn(String columnName){
        // A result of 0 means no such column. Valid indices start at 1, so callers in this class
        // treat 0 as "not found".
        return this.metadata.findColumn(columnName);
    }

    /**
     * 获得数据集的列个数
     * @return 返回数据集的列个数
     */
    public int getColumnCount(){
        return this.metadata.getColumnCount();
    }

    /**
     * 根据列索引返回列名,列索引是从1开始的
     * @param column 列索引
     * @return 返回给定列的列名
     */
    public String getColumnName(int column){
        return this.metadata.getColumnName(column);
    }

    /**
     * 根据列索引返回列的字段类型值,列索引是从1开始的
     * @param column 列索引
     * @return 返回给定列的字段类型值
     */
    public char getColumnType(int column){
        return this.metadata.getColumnType(column);
    }

    /**
     * 申请一个新的记录。这里是putRecord的替代方法。使用该方法后只要设置该记录中的内容，然后使用nextRecord就可以将记录添加到本CommonDataset对象中
     * 如果提供了数据集的元数据信息，那么请求该方法后的记录可以用updateByteArray等方法更新记录
     * 如果没有提供数据集的元数据信息，那么请求该方法后的记录可以用useColumnName等元数据维护方法或者addColumn更新记录
     * @return 总是返回false
     */
    public boolean appendRow(){
        // The result is never changed, so the return value cannot signal success or failure.
        boolean result = false;
        // The new row becomes currentLine, but currentLineIndex is not moved, so hasNext and next
        // keep counting from the previous position.
        this.currentLine = new Vector<FieldValue>();
        this.lines.add(this.currentLine);
        int size = this.metadata.getColumnCount();
        // One placeholder per metadata column keeps the row as wide as the metadata. The update
        // methods rely on this, because List.set throws when the row is shorter than the column
        // index.
        for(int i = 1; i <= size; i++){
            currentLine.add(this.fc.getFieldValue((Object) null));
        }
        return result;
    }
    /**
     * 修改列的类型。
     * @param colName 需要修改类型的列的列名
     * @param type 新的类型，类型的意义参考FieldCreator.getFieldValue
     * @throws EventRuntimeException 无效的数据类型
     */
    public void modifyColumnType(String colName, int type) {
        // Unknown type codes are rejected with error "69" before the column is looked up, so an
        // invalid type never reaches the metadata.
        Integer t = FieldCreator.getTypeMap().get(type);
        if(t == null){
            throw new EventRuntimeException(EventError.COLUMN_TYPE_INVALID, type);
        }
        // Throws error "68" when no column has this name, whatever the work mode.
        int index = this.checkColumnName(colName, true);
        Field field = this.metadata.getField(index);
        // Only the metadata type changes. Values already stored in rows keep the FieldValue they
        // were created with.
        field.setType((char) t.intValue());
    }

    /**
     * 修改列的类型。
     * @param colIndex 需要修改类型的列的索引,索引从1开始
     * @param type 新的类型，类型的意义参考FieldCreator.getFieldValue
     * @throws EventRuntimeException 无效的数据类型
     */
    public void modifyColumnType(int colIndex, int type) {
        Integer t = FieldCreator.getTypeMap().get(type);
        if(t == null){
            throw new EventRuntimeException(EventError.COLUMN_TYPE_INVALID, type);
        }

        // The index is checked after the type, so an invalid type is reported even when the index
        // is also out of range.
        this.checkColumnIndex(colIndex);
        Field field = this.metadata.getField(colIndex);
        field.setType((char) t.intValue());
    }


    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateByteArray(int columnIndex, byte[] v) throws DatasetRuntimeException {

        // A valid index is 1..getColumnCount(), and error "66" is thrown outside it. currentLine
        // must already point at a row (from appendRow, locateLine or next), otherwise set fails
        // with a NullPointerException.
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        // Rows are 0-based internally: column 1 is stored at position 0.
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateByteArray(String columnName, byte[] v)
        throws DatasetRuntimeException {
        // Name-based updates always throw on an unknown name, in both work modes, unlike the
        // name-based getters.
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateByteArray(columnIndex, v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateDouble(int columnIndex, double v) throws DatasetRuntimeException {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateDouble(String columnName, double v)
        throws DatasetRuntimeException {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateDouble(columnIndex, v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateInt(int columnIndex, int v) throws DatasetRuntimeException {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateInt(String columnName, int v)
        throws DatasetRuntimeException {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateInt(columnIndex, v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateLong(int columnIndex, long v) throws DatasetRuntimeException {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateLong(String columnName, long v)
        throws DatasetRuntimeException {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateLong(columnIndex,v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateString(int columnIndex, String v) throws DatasetRuntimeException {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateString(String columnName, String v)
        throws DatasetRuntimeException {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateString(columnIndex, v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateStringArray(int columnIndex, String[] v) throws DatasetRuntimeException {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateStringArray(String columnName, String[] v)
        throws DatasetRuntimeException {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateStringArray(columnIndex,v);
    }

    /**
     * 更新当前记录中指定的列值,指定列的类型必须兼容待修改的值<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnIndex 需要修改值字段的索引
     * @param v 要修改成的值，v的类型应当能兼容当前字段的类型
     * @see com.wellebex.t2sdk.interfaces.share.dataset.IDatasetMetaData 有关返回类型与内部类型对应的规定
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateValue(int columnIndex, Object v){

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.fc.getFieldValue(v);
        this.currentLine.set(columnIndex - 1, value);
    }

    /**
     * 更新当前记录中指定的列值，指定列的类型必须兼容待修改的值
     * 列名的比较是不区分大小写的。<br>
     * 根据使用者选择的DATASET_NAME_STATUS来确定当前数据集对于索引的支持
     * 如果是列索引模式，那么索引从1开始。具有相同列名的多个列将不支持指定非第一个索引的列的列名访问
     * 如果是列名模式，那么Dataset中具有相同列名的多个列将永远不会有正确的对应值
     * @param columnName 需要修改值的字段列名字
     * @param v 要修改成的值
     * @exception DatasetRuntimeException .1 无效的指定列索引 </td></tr>
     *  .2 数据类型不匹配</td></tr>
     *  .3 若是数据集是使用列名的模式，同样的列名多个列你选择不合适的列<td>
     */
    public void updateValue(String columnName, Object v) {
        int columnIndex = this.checkColumnName(columnName, true);
        this.updateValue(columnIndex, v);
    }

    /**
     * 获得列名对应字段的二进制值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的二进制值，并在内部数据为空（EMPTY）时，返回null
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是二进制列
     */
    public byte[] getByteArray(String columnName, byte[] def) {

        // In success mode an unknown name yields index 0 and def is returned without an error. In
        // exception mode checkColumnName throws error "68" first.
        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getByteArray(index, def);
    }

    /**
     * 获得指定列索引对应字段的二进制值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的二进制值，并在内部数据为空（EMPTY）时，返回null
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是二进制列 2.提供的列索引非法越界
     */
    public byte[] getByteArray(int columnIndex, byte[] def) {
        // An invalid index throws in both modes. Only conversion failures in the FieldValue honour
        // the work mode.
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);
            try {
                return value.getByteArray(def);
            } catch(DatasetRuntimeException e) {
                // Exception mode rethrows the DatasetRuntimeException unchanged. Any other
                // exception type propagates in both modes.
                if (isExceptionMode()) {
                    throw e;
                } else {
                    return def;
                }
            }
    }

    /**
     * 获得列名对应字段的实数值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的实数值
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是实数列
     */
    public double getDouble(String columnName, double def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getDouble(index, def);
    }

    /**
     * 获得指定列索引对应字段的实数值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的实数值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是实数列 2.提供的列索引非法越界
     */
    public double getDouble(int columnIndex, double def) {
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);
            try {
                return value.getDouble(def);
            } catch(DatasetRuntimeException e) {
                if (isExceptionMode()) {
                    throw e;
                } else {
                    return def;
                }
            }
    }

    /**
     * 获得列名对应字段的整数值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的整数值
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是实数列
     */
    public int getInt(String columnName, int def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getInt(index, def);
    }

    /**
     * 获得指定列索引对应字段的整数值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的整数值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是整数列 2.提供的列索引非法越界
     */
    public int getInt(int columnIndex, int def) {
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);
        try {
            return value.getInt(def);
        } catch(DatasetRuntimeException e) {
            if (isExceptionMode()) {
                throw e;
            } else {
                return def;
            }
        }
    }

    /**
     * 获得列名对应字段的长整数值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的长整数值
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是实数列
     */
    public long getLong(String columnName, long def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getLong(index, def);
    }

    /**
     * 获得指定列索引对应字段的长整数值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的长整数值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是长整数列 2.提供的列索引非法越界
     */
    public long getLong(int columnIndex, long def) {

        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);

            try {
                return value.getLong(def);
            } catch(DatasetRuntimeException e) {
                if (isExceptionMode()) {
                    throw e;
                } else {
                    return def;
                }
            }
    }

    /**
     * 获得列名对应字段的字符串值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字符串值
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是字符串或字符串数组列
     */
    public String getString(String columnName, String def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getString(index, def);
    }

    /**
     * 获得指定列索引对应字段的字符串值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字符串值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是字字符串或字符串数组列 2.提供的列索引非法越界
     */
    public String getString(int columnIndex, String def) {
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);
            try {
                return value.getString(def);
            } catch(DatasetRuntimeException e) {
                if (isExceptionMode()) {
                    throw e;
                } else {
                    return def;
                }
            }
    }

    /**
     * 获得列名对应字段的字符串数组值，列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字符串数组值
     * @exception DatasetRuntimeException Dataset处于异常模式且查询到的字段值不是字符串或字符串数组列
     */
    public String[] getStringArray(String columnName, String[] def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getStringArray(index, def);
    }

    /**
     * 获得指定列索引对应字段的字符串数组值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字符串数组值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值不是字符串或字符串数组列 2.提供的列索引非法越界
     */
    public String[] getStringArray(int columnIndex, String[] def) {
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);
        try {
            return value.getStringArray(def);
        } catch(DatasetRuntimeException e) {
            if (isExceptionMode()) {
                throw e;
            } else {
                return def;
            }
        }
    }

    /**
     * 获得列名对应字段的值
     * 如果查询到的值为null则作为一个不存在的值对待
     * @param columnName 需要查询的字段列名字
     * @return 返回查询到的字段对应的字段值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值是空的 2.查询了一个非法的列名
     */
    public Object getValue(String columnName) {
        // The fallback is null, so in success mode a missing column or a failed read returns null.
        return getValue(columnName, null);
    }

    /**
     * 获得指定列索引对应字段的值
     * 如果查询到的值为null则作为一个不存在的值对待
     * @param columnIndex 需要查询的字段列索引
     * @return 返回查询到的字段对应的字段值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值是空的 2.提供的列索引非法越界
     */
    public Object getValue(int columnIndex) {
        return this.getValue(columnIndex, null);
    }

    /**
     * 获得列名对应字段的值,列名的比较是不区分大小写的。
     * @param columnName 需要查询的字段列名字
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字段值
     * @exception DatasetRuntimeException 查询到的字段值是空的
     */
    public Object getValue(String columnName, Object def) {

        int index = checkColumnName(columnName, isExceptionMode());
        if ( 0 == index) {
            return def;
        }
        return getValue(index, def);
    }

    /**
     * 获得指定列索引对应字段的值
     * @param columnIndex 需要查询的字段列索引
     * @param def 当查询时遇到异常用该指定的缺省值作为函数返回
     * @return 返回查询到的字段对应的字段值
     * @exception DatasetRuntimeException Dataset有以下两个情况
     *  1.处于异常模式且查询到的字段值是空的 2.提供的列索引非法越界
     */
    public Object getValue(int columnIndex, Object def) {
        this.checkColumnIndex(columnIndex);
        FieldValue value = this.currentLine.get(columnIndex - 1);

        try {
            // def is not passed on here. It is returned only when the read throws in success mode.
            return value.getValue();
        } catch(DatasetRuntimeException e) {
            if (isExceptionMode()) {
                throw e;
            } else {
                return def;
            }
        }
    }

    /**
     * 为数据集增加列。<br>
     * 缺省地使用字符串类型<p>
     * 如果数据集已有记录，则会将此数据集中已有记录作相应的增加该字段的调整
     * @param colName 需要新增的列名
     */
    public void addColumn(String colName){
        // 83 即 'S'，字符串类型
        this.addColumn(colName, 83);
    }


    /**
     * 为数据集增加列。<br>
     * 如果数据集已有记录，且新增列的实际索引超过已有记录的值个数，
     * 则会在每条已有记录末尾填充该列的缺省值
     * @param colName 需要新增的列名
     * @param type 新增列的类型
     */
    public void addColumn(String colName, int type){
        //在元数据中增加列并返回该列实际的索引
        Field field = this.fc.getField(colName, type);
        // realIndex is the 1-based position that addField reports for the column.
        int realIndex = this.metadata.addField(field);
        int size = this.lines.size();
        if(size > 0){
            List<FieldValue> vs = this.lines.get(0);
            // Only the first row's width is checked, and all rows are assumed to be equally wide.
            // Example: with 3 columns and rows of 3 values, a new column at index 4 gives every
            // row one default value. A returned index of 3 or less leaves the rows untouched.
            if(realIndex > vs.size()){

                //在数据集中每行记录上增加一个值
                for(int i = 0; i < size; i++){
                    vs = this.lines.get(i);
                    // Padding uses the type's default value, whereas appendRow fills its cells
                    // from a null value.
                    FieldValue fv = this.fc.getDefaultValue(field.getType());
                    vs.add(fv);
                }
            }
        }
    }

    /**
     * 获得数据集的信息保持模式
     * @return 数据集模式状态。0:异常模式  1.成功模式
     */
    public int getMode(){
        return this.workMode;
    }

    /**
     * 设定数据集的信息保持模式
     * @param mode 0:异常模式  1.成功模式
     */
    public void setMode(int mode){

        // Only 0 selects exception mode. Any other value, e.g. 5 or -1, is stored as 1 (success
        // mode).
        if(0 == mode){
            this.workMode = mode;
        }else{
            this.workMode = 1;
        }
    }

    /**
     * 设定数据集名
     * @param name 要设定的数据集名称
     */
    public void setDatasetName(String name){
        this.datasetName = name;
    }


    /**
     * 返回当前的内部数据集结构属性对象。
     * 对于返回值的变更将带动对应内部数据集的内容变化。
     * @return 内部的数据集结构属性对象
     */
    public IDatasetAttribute getDatasetAttribute(){
        // The live object is returned, not a copy, so changes made through it apply to this
        // dataset directly.
        return this.dssa;
    }


    /**
     * 将给定数据集属性描述对象的内容复制到当前使用的数据集属性描述对象中。
     * @param dssa 数据集结构属性对象
     * @return 传入的数据集结构属性对象，传入null时返回null
     */
    public IDatasetAttribute setDatasetAttribute(IDatasetAttribute dssa){
        if(dssa == null){
            return null;
        }
        // pre is the argument, not the previous attribute object, so the caller gets back what it
        // passed in.
        IDatasetAttribute pre = dssa;
        this.dssa.copyFrom(dssa);
        return pre;
    }


    /**
     * 清空当前的数据内容，保留数据集结构。
     */
    public void clear(){
        // Column definitions survive. The cursor returns to its initial state, so values can be
        // read or updated only after a row is appended or located again.
        this.lines.clear();
        this.currentLineIndex = 0;
        this.currentLine = null;
    }

    /**
     * 清空当前的数据内容，不保留数据集结构。
     */
    public void clearAll(){
        // After this, getColumnCount is 0, and rows appended later hold no values until columns
        // are added.
        this.metadata.clear();
        this.lines.clear();
        this.currentLineIndex = 0;
        this.currentLine = null;
    }


    /**
     * 跳转到指定的行。
     * 行号不在1到总行数之间则抛出异常。如果跳转成功则此后的对Dataset的操作将面对指定行。
     * @param lineIndex 需要跳转的行号，从1开始
     * @exception DatasetRuntimeException 无法跳转到指定的位置（lineIndex）
     */
    public void locateLine(int lineIndex){
        // Error "65" carries the requested row and the valid range 1..getRowCount(). On an empty
        // dataset every row number fails.
        if(!this.locateRow(lineIndex)){
            throw new DatasetRuntimeException(EventError.LINE_INDEX_OUT_OF_BOUND, lineIndex, Integer.valueOf(1),
                Integer.valueOf(this.lines.size()));
        }
    }

    /**
     * 获得查询结果总行数
     * @return 总行数
     */
    public int getTotalCount(){
        return this.totalCount;
    }

    /**
     * 设置查询结果总行数
     * @param totalCount 总行数
     */
    public void setTotalCount(int totalCount){
        // Not validated: -1 marks a single-package query, and any other value is stored as given.
        this.totalCount = totalCount;
    }

    protected boolean isExceptionMode(){
        return 0 == getMode();
    }

    protected boolean locateRow(int rowIndex){
        // Row numbers are 1-based. rowIndex 0 is rejected here, even though beforeFirst uses 0 as
        // the before-first position.
        if(rowIndex < 1 || rowIndex > this.getRowCount()){
            return false;
        }
        this.currentLineIndex = rowIndex;
        this.currentLine = this.lines.get(this.currentLineIndex - 1);
        return true;
    }

    protected int checkColumnName(String columnName,boolean bException){
        int index = this.metadata.findColumn(columnName);
        // With bException false the 0 is returned instead, so callers can turn an unknown name
        // into their default.
        if(index == 0 && bException){
            throw new DatasetRuntimeException(EventError.COLUMN_NAME_NOT_EXSITED, columnName);
        }
        return index;
    }

    protected void checkColumnIndex(int columnIndex){
        // The reported range is 1..getColumnCount(). With no columns, every index fails.
        if (!this.metadata.isValidColumnIndex(columnIndex)) {
            throw new DatasetRuntimeException(EventError.COLUMN_INDEX_OUT_OF_BOUND, columnIndex,
                Integer.valueOf(1),
                this.metadata.getColumnCount());
        }
    }

}
