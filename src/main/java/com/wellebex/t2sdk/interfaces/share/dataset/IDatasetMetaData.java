package com.wellebex.t2sdk.interfaces.share.dataset;

/**
 * 数据集内部元数据接口，用于描述数据集的各种属性。
 * <p/>
 * 注意：
 * 此接口的实现可能允许有改变。
 *
 */
public interface IDatasetMetaData {

    /**
     * 获取数据集内的字段数目。
     *
     * @return 返回字段数目。
     */
    int getColumnCount();

    /**
     * 根据指定索引获取当前字段的类型。
     *
     * @param columnType 当前字段的索引。
     * @return 指定字段的类型。常见可能的类型如下：
     * <ul>
     * <LI> 'I' 表示整型，数据长度为4字节。
     * <LI> 'S' 表示字符串。
     * <LI> 'F' 表示浮点型，double长度为8字节。
     * <LI> 'L' 表示长整型，长度为8字节。
     * <p/>
     * <p/>
     * </ul>
     */
    char getColumnType(int columnType);

    /**
     * 通过列索引获取列的最大长度。
     *
     * @param index 当前列的索引。
     * @return 返回当前列的最大容纳长度。
     */
    int getColumMaxLength(int index);

    /**
     * 通过列索引获取列的小数点位数。
     *
     * @param index 当前列的索引。
     * @return 返回当前列的小数点位数。
     */
    byte getColumScale(int index);

    /**
     * 通过列字段名称获取列的索引。
     *
     * @param columnName 当前列的字段名称。
     * @return 返回当前列的索引。
     */
    int findColumn(String columnName);

    /**
     * 通过列的索引获取列的字段名称。
     *
     * @param index 当前列的索引。
     * @return 返回当前列的字段名称。
     */
    String getColumnName(int index);
}
