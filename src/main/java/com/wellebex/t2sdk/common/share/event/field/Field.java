/*
 * Holds one column's name, fixed at construction, and its one-letter type code, which setType can
 * change later.
 */
package com.wellebex.t2sdk.common.share.event.field;

/**
 * 数据集的一列：列名和类型
 */
public class Field {

	private String name;

	private char type;

	public Field(String name, char type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}
}
