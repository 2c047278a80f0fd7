/*
 * Property editor that sets null for blank text and otherwise parses the trimmed text with
 * Date.valueOf.
 */
package com.wellebex.t2sdk.common.util.objectutil.propertyeditors;

import java.beans.PropertyEditorSupport;
import java.sql.Date;

/**
 * 文本（yyyy-mm-dd）转为java.sql.Date
 */
public class SqlDateEditor extends PropertyEditorSupport {

	@Override
	public void setAsText(String text) {
		// Malformed text throws IllegalArgumentException from Date.valueOf.
		setValue(text == null || text.trim().length() == 0 ? null : Date.valueOf(text.trim()));
	}
}
