/*
 * Joins two datasets side by side: the result has the left columns followed by the right columns,
 * with row n of each input placed in row n.
 */
package com.wellebex.t2sdk.common.share.dataset;

import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

/**
 * 把两个数据集按行并排合并：先左边的列，再右边的列
 */
public class DatesetCoalition {

	public IDataset join(IDataset left, IDataset right) {
		// If either input is null, the other input itself is returned, not a copy.
		if (left == null) {
			return right;
		}
		if (right == null) {
			return left;
		}
		IDataset result = DatasetService.getDefaultInstance().getDataset();
		IDataset[] parts = { left, right };
		for (IDataset part : parts) {
			for (int i = 1; i <= part.getColumnCount(); i++) {
				result.addColumn(part.getColumnName(i), part.getColumnType(i));
			}
		}
		// The longer input sets the row count; for example, with 3 left rows and 2 right rows, row
		// 3 gets only the left columns.
		int rows = Math.max(left.getRowCount(), right.getRowCount());
		for (int row = 1; row <= rows; row++) {
			result.appendRow();
			int column = 1;
			for (IDataset part : parts) {
				if (row <= part.getRowCount()) {
					// This moves the input's cursor, so the inputs are left positioned on their
					// last rows.
					part.locateLine(row);
					for (int i = 1; i <= part.getColumnCount(); i++) {
						result.updateValue(column + i - 1, part.getValue(i));
					}
				}
				// Advances even when this input has no row here, so the right columns keep their
				// positions.
				column += part.getColumnCount();
			}
		}
		return result;
	}
}
