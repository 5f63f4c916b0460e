/*
 * Builds a CREATE TABLE statement from the column rows of an uploaded sheet. createTableStrExcel
 * qualifies the table name and passes it to getCreateTableStatemetExcel, which wraps the column
 * list that getColDefinitionE assembles from the inherited getDataTypeDef. The database type given
 * to the constructor decides the name case and which clauses are removed.
 */
package com.jaldelor.uploadexcel;

import com.jaldelor.model.AppField;

import java.util.List;

import mrc.common.Platform;
import mrc.servlet.CreateDBTable2A;

import org.apache.commons.lang.StringUtils;

public class CreateDBTable2Excel extends CreateDBTable2A {

	private int dbtype;
	public CreateDBTable2Excel (int dbtype) {
		super(dbtype);
		this.dbtype = dbtype;
	}
	
	public String createTableStrExcel(String schema, 
			String fileName,
			String fileDesc,
			List<ExcelRow> rows) {
		
		String tableName = fullTableName(schema, fileName);
		String crtTableStmt =  getCreateTableStatemetExcel(tableName,
				fileDesc,
				rows);
		if (dbtype == Platform.POSTGRESQL) {
			// PostgreSQL and Progress statements have every WITH DEFAULT clause removed; other
			// database types keep the text unchanged.
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");
		} else if (dbtype == Platform.PROGRESS) {		
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");			
		}
		return crtTableStmt;
	}

	public String getCreateTableStatemetExcel(String tableName,
			String fileDesc,
			List<ExcelRow> rows) {
		String crtTableStmt = "CREATE TABLE "
				+ tableName + " ("
				+ getColDefinitionE(rows);
		crtTableStmt = crtTableStmt + " )";
		return crtTableStmt;
	}
	
	public String getColDefinitionE(List<ExcelRow> rows) {
		String result = "";
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			ExcelRow row = rows.get(i);
			String name = row.fldname;
			name = AppField.originalName(name);
			if (dbtype < 2)
				name = name.toUpperCase();
			int dec = row.flddec;
			if (row.flddecp != null
					&& row.flddecp.trim().equals("") ) {
				// When flddecp is present but blank, the fixed value 99999999 replaces flddec
				// before the type definition is built; a null flddecp keeps flddec.
				dec = 99999999;
			}
			String typeDef = getDataTypeDef(row.fldlen, dec, row.fldtype, row.other);
			// Removing NOT NULL leaves every generated column nullable.
			typeDef = StringUtils.replace(typeDef, " NOT NULL ", " ");
		
			result = result + getQuotedName(name) + " " + typeDef + ",";
		}
		result = StringUtils.stripEnd(result, ",");
		// This runs after the trailing comma is stripped, so only TIMESTAMP columns followed by
		// another column gain NULL; in "A TIMESTAMP,B TIMESTAMP" only A becomes TIMESTAMP NULL.
		result = StringUtils.replace(result, " TIMESTAMP,", " TIMESTAMP NULL,");
		return result;
	}

}
