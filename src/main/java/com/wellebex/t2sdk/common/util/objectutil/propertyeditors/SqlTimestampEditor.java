/*
 * Property editor that sets null for blank text and otherwise parses the trimmed text with
 * Timestamp.valueOf.
 */
package com.wellebex.t2sdk.common.util.objectutil.propertyeditors;

import java.beans.PropertyEditorSupport;
import java.sql.Timestamp;

/**
 * 文本（yyyy-mm-dd hh:mm:ss[.f...]）转为java.sql.Timestamp
 */
public class SqlTimestampEditor extends PropertyEditorSupport {

	@Override
	public void setAsText(String text) {
		// Malformed text, such as a date with no time part, throws IllegalArgumentException from
		// Timestamp.valueOf.
		setValue(text == null || text.trim().length() == 0 ? null : Timestamp.valueOf(text.trim()));
	}
}
