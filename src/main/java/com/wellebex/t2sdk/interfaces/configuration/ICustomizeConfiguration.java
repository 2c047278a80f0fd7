/*
 * Contract for reading user-defined settings by key, optionally under a path, and for listing the
 * top-level IElement entries.
 */
package com.wellebex.t2sdk.interfaces.configuration;

import java.util.List;

/**
 * 
 * 描述: 用户自定义配置文件接口<br>
 */

public interface ICustomizeConfiguration {

	String KEY_LABEL = "key";
	String DEFAULT_VALUE_LABEL = "value";
	String CUSTOMIZE = "param";
	String ELEMENT = "element";
	String SPACE_TAG = "space";

	String getProterty(String key);

	String getProterty(String path, String key);

	List<IElement> getChildren();

}
