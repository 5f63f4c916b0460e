/*
 * Holds submitted table-form values; getCell returns the row at a column index, or null when rows
 * is null or too short.
 */
package com.jaldelor.uploadexcel;

import java.util.ArrayList;
import java.util.List;

public class FormData {
	public String schema;
	public String tableName;
	public String tableDesc;
	public int dltTable;
	public   List<ExcelRow> rows = new ArrayList<ExcelRow>();

	
	public ExcelRow getCell(int col) {
		if (rows == null 
				|| rows.size() <= col) {
			return null;
		}
		return rows.get(col);
	}
}
