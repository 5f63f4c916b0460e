/*
 * Declares the SQL-building contract a database dialect fills in: select, insert, update and
 * delete text built from parallel arrays of names, values and types. It also holds shared string
 * helpers that subclasses may use or override. The helpers keep no state, so they can be called in
 * any order.
 */
package rendanix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public abstract class AbstractSQL0 {
	
	public AbstractSQL0() {}
	public abstract String getSqlStatement2(int DBType, String[] fieldName, int[] dataType, 
			String tableName, String[] condition, String[] keyFieldName, String[] wc, String[] sortType, 
			String table_names, int table_index);
	
	public abstract String getAddSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType);
	public abstract String getUpdateSqlStatement(int driverType, String lName, String tName, String[] fName, 
			String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean needLock);
	public abstract String getDeleteSqlStatement(int driverType, String lName, String tName, String[] fName, 
			String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean needLock);
	
	public abstract String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, 
			String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation,
			String org, String table_names, String temp);
	
	public abstract String getSqlStatement1(int DBType, String[] fieldName, int[] dataType, boolean[]isCalculation, 
			String tableName, boolean linked, String[] table_name1, String joinStr, String[] joinCondition, 
			String[] condition, String[] keyFieldName, String[] wc, String[] sortType, String table_names);
	
	/**
	 * Joins the non-key, non-empty names with ", " and cuts the final separator. For names {A, B,
	 * C} with only B a key, the result is "A, C"; with no qualifying name it is an empty string.
	 * dKey must be at least as long as fName.
	 */
	public String getUpdateFieldNames(int driverType, String[] fName, boolean[] dKey) {
		String s = "";
		for (int i=0; i<fName.length; i++) {
			if (!dKey[i] && fName[i] != null && fName[i].length() != 0) {
				s += fName[i] + ", ";	
			}
		}
		if (s.length() > 0) {
			s = s.substring(0, s.length()-2);
		}
		return s;
	}

	public boolean containFORUPDATE(String sql) {
		boolean contain = true;
		// Only a match after the first character counts, so text that starts with FOR UPDATE OF
		// yields false.
		if (sql.indexOf("FOR UPDATE OF") <= 0) {
			contain = false;
		}
		return contain;
	}
	
	public String getSubstring(String s, String before_sep, String after_sep) {
		if (s!=null && s.length() != 0) {
			int pos = 0;
			// Only one character past the start of after_sep is skipped, so "x(y)z" with after_sep
			// "(" and before_sep ")" gives "y".
			if (after_sep != null) {
				pos = s.indexOf(after_sep);
				if (pos >= 0)
					s = s.substring(pos+1);
			}
			if (before_sep != null) {
				pos = s.indexOf(before_sep);
				if (pos >= 0)
					s = s.substring(0, pos);			
			}		
			return s;	
		}
		else	
			return "";
	}
	
	public String[] getTokens(String list, String sep) {
		StringTokenizer stk = new StringTokenizer(list, sep);
		int count = stk.countTokens();
		String[] values = new String[count];
		for (int i=0; i<count; i++) {
			// The tokenizer drops empty tokens, and getBlank turns "*BLANK" or an all-blank token
			// into one space.
			values[i] = getBlank(stk.nextToken());
		}
		return values;
	}
	
	protected String getBlank(String value) {
		if (value == null || value.equals("*BLANK"))
			value = " ";
		return (value.trim().length() == 0) ? " " : value;
 	}
	
	public String getTableAlias(String prefix, int seq) {
		// With prefix "T", seq 5 gives "T05" and seq 12 gives "T12".
		if (seq < 10) {
			prefix += "0" + seq;
		}
		else {
			prefix += seq;
		}
		return prefix;

	}
	
	
	
}
