package com.wellebex.t2sdk.common.share.caseStrategy;

/**
 * 字段命名和属性命名规则基本类
 */
public abstract class BaseCaseStrategy {
	/**
	 * 由字段名称获取对应属性名称
	 * @param fieldName 字段名称
	 * @return 属性名称
	 */
	public abstract String getPropertyName(String fieldName);
	
	/**
	 * 由属性名称获取对应字段名称
	 * @param propertyName 属性名称
	 * @return 字段名称
	 */
	public abstract String getFieldName(String propertyName);
}
