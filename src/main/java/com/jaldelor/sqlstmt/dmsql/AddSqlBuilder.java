/*
 * Builds one INSERT statement for the first table named by the page attributes, taking column
 * names and values from the fields whose fileNumber is at most 1. getSql joins the quoted names
 * and literals. It uses isNumber to decide whether a numeric field may stay unquoted, and
 * escapeLiteral to double quote characters inside quoted literals. The finished text is returned
 * in the statement's select field, not a separate insert field.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.math.BigDecimal;
import java.util.List;

public class AddSqlBuilder implements IClientSqlBuilder {

	private List appfields;
	private IPageAttr attr;

	public AddSqlBuilder(List appfields, IPageAttr attr) {
		this.appfields = appfields;
		this.attr = attr;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
        int dbtype = dbSpecifics.getDbtype();
        String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        String dbo = dbSpecifics.getDbo();
        
		SqlStatement sqlstmt = new SqlStatement(dbtype);
        String sql = "INSERT INTO ";
        List sqlFiles = attr.sqlFiles();
        sql += utilSql.quoteMntFile1("" + sqlFiles.get(0),leftChar,rightChar,dbo) + " (";

        String insertNames = "";
        String insertValues = "";

        // At least one field must have fileNumber <= 1; otherwise both lists stay empty and the
        // substring calls that drop the trailing comma throw.
        int n = appfields.size();
        for (int i = 0; i < n; i++) {
        	AppField appfld = (AppField) appfields.get(i);
        	if (appfld.fileNumber <= 1) {
        		insertNames += leftChar + appfld.name + rightChar + ",";
        		// datatype 0 is numeric: no quotes, empty becomes 0
        		String quote = (appfld.datatype != 0) ? "'" : "";
        		String fvalue = appfld.value;
        		if (appfld.value == null) {
        			if (appfld.datatype == 0) {
        				fvalue = "0";
        			}
        			else {
        				fvalue = "";
        			}
        		}
        		else if (appfld.value.trim().length() == 0 && appfld.datatype == 0) {
                	fvalue = "0";
                }
        		// A numeric field whose text does not parse as a BigDecimal is quoted after all:
        		// "12a" becomes '12a', while " 42 " stays unquoted.
        		if (quote.length() == 0 && !isNumber(fvalue)) {
        			quote = "'";
        		}
        		if (quote.length() > 0) {
        			fvalue = escapeLiteral(fvalue, "`".equals(leftChar));
        		}
        		insertValues += quote + fvalue + quote + ",";
        	}
        }
        insertValues = insertValues.substring(0, insertValues.length()-1);
        insertNames = insertNames.substring(0, insertNames.length()-1);
        sqlstmt.select = sql + insertNames + ") VALUES(" + insertValues + ")";
        return sqlstmt;
	}

	private static boolean isNumber(String value) {
		try {
			new BigDecimal(value.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Doubles each single quote, so O'Brien becomes O''Brien; backslashes are doubled only when
	 * identifiers are quoted with backticks.
	 */
	private static String escapeLiteral(String value, boolean backslashEscapes) {
		String s = value;
		if (backslashEscapes) {
			s = s.replace("\\", "\\\\");
		}
		return s.replace("'", "''");
	}
}
