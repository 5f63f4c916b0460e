/*
 * Builds PostgreSQL statement text by string concatenation: SELECT forms from field, table and
 * condition arrays, and INSERT, UPDATE and DELETE forms whose values are written inline as
 * literals. Values of types above 0 are quoted after escapeQuotedValues doubles their single
 * quotes, and empty type-0 values become 0. The SELECT builders assemble the column, table and
 * join part, then hand it to getNewSqlStatement for the extra conditions and ORDER BY. Every
 * finished statement passes through MrcUtilComm.qtpound, qtpound2 and ChangeForPound.quotePound
 * and is printed to standard output before it is returned.
 */
package rendanix;

import com.jaldelor.sqlstmt.dmsql.ChangeForPound;

import java.sql.Connection;
import java.sql.ResultSet;

import mrc.common.MrcUtilComm;

public class PostgreSQL extends AbstractSQL0 {
	
	public PostgreSQL() {}
	
	@Override
	public String getSqlStatement2(int DBType, String[] selectedFields, int[] dataType, 
			String tableName, String[] fieldConditions, String[] keyFieldName, String[] keyConditions, 
			String[] sortType, String table_names, int table_index) {
		String result = "SELECT";
		for (int i=0; i<selectedFields.length; i++) {
			// Columns stop at the first null, so trailing null slots in a fixed-size array are
			// ignored.
			if (selectedFields[i] == null)
				break;
			if (i > 0)
				result += ",";
			result += " " + selectedFields[i];
		}
		result += " FROM " + tableName.trim() + " ";
		
		boolean needWhere = true;
		if (fieldConditions != null) {
			needWhere = false;
			// Every element is trimmed and joined with spaces inside one parenthesised group, so
			// the elements must be non-null and carry their own AND/OR connectors. needWhere turns
			// false here so that later key conditions start with AND.
			result += "WHERE (";
			for (int i=0; i<fieldConditions.length; i++) {
				result += fieldConditions[i].trim() + " ";
			}
			result += ") ";		
		}
		int size = 0;
		for (int i=0; i<keyFieldName.length; i++) {
			if (keyFieldName[i] != null) {
				size++;
			}
		}
		// Only the first size entries are copied, which relies on the non-null key names being
		// packed at the front of keyFieldName.
		String[] tempkeyFieldName = new String[size];
		String[] tempsortType = null;
		if (sortType == null) {
			tempsortType = new String[size];
			for (int i=0; i<tempkeyFieldName.length; i++) {
				tempsortType[i] = "";
			}			
		}
		for (int i=0; i<tempkeyFieldName.length; i++) {
			tempkeyFieldName[i] = keyFieldName[i];			
		}
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, tempkeyFieldName, sortType);
	}
	
	@Override
	public String getAddSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType) {
		String sql = "INSERT INTO ";
		// Works on a copy, so the caller's array keeps its unescaped values and is not changed by
		// the 0 substitution below.
		fValue = escapeQuotedValues(fValue, dType);
		sql += lName + "." + tName + "(";
		for (int i=0; i<fName.length; i++) {
			sql += fName[i] + ", ";
		}
		sql = sql.substring(0, sql.length()-2) + ")  ";
		sql += "VALUES(";
		
		for (int i=0; i<fValue.length; i++) {
			// With fName {ID, NAME}, fValue {"", "O'Neil"} and dType {0, 1}, the text before pound
			// handling is INSERT INTO L.T(ID, NAME)  VALUES(0, 'O''Neil').
			String quote = (dType[i] > 0) ? "'" : "";
			if (fValue[i].trim().length() == 0) {
				if (dType[i] == 0) {
					fValue[i] = "0";
				}
			}	
			sql += quote + fValue[i] + quote + ", ";
		}
		
		sql = sql.substring(0, sql.length()-2) + ")  ";
		
		sql = MrcUtilComm.qtpound(sql, 8);
		sql = MrcUtilComm.qtpound2(sql, 8);		
		ChangeForPound chg = new ChangeForPound(null, null);
		sql = chg.quotePound(sql);
		System.out.println("Add sql=" + sql);
		return sql;
		
	}
	
	@Override
	public String getUpdateSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		String sql = "UPDATE ";
		fValue = escapeQuotedValues(fValue, dType);
		sql += lName + ".";
		sql += tName + " SET ";
		int count = 0;
		for (int i=0; i<fName.length; i++) {
			String quote = (dType[i] > 0) ? "'" : "";
			if (!dKey[i]) {
				count++;
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0) {
						fValue[i] = "0";	
					}
				}	
				sql += fName[i] + "=" + quote + fValue[i] + quote + ", ";	
			}	
		}
		// With no non-key column there is nothing to set, so null is returned. The same happens
		// below when no column is a key, so this method never returns an UPDATE without a WHERE.
		if (count == 0) {
			return null;
		}
		sql = sql.substring(0, sql.length()-2);
		
		String where = "";
		for (int i=0; i<fName.length; i++) {
			String quote = "";
			quote = (dType[i] > 0) ? "'" : "";	
			if (dKey[i]) {
				// A blank key value becomes 0 for type 0 and one space for type 1, so the
				// comparison still has a literal. The cut of four characters below removes "AND "
				// and leaves a trailing space.
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0) {
						fValue[i] = "0";	
					}
					else if (dType[i] == 1) {
						fValue[i] = " ";
					}
				}	
				where +=  fName[i] + "=" + quote + fValue[i] + quote + " AND ";
			}
		}
		if (where.length() == 0) return null;
		if (where.length() > 0) {
			where = where.substring(0, where.length()-4);
			sql += " WHERE " + where;		
		}	
		
		sql = MrcUtilComm.qtpound(sql, 8);
		sql = MrcUtilComm.qtpound2(sql, 8);
		ChangeForPound chg = new ChangeForPound(null, null);
		sql = chg.quotePound(sql);
		
		System.out.println("Update sql=" + sql);
		return sql;

	}
	
	@Override
	public String getDeleteSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		String sql = "DELETE FROM ";
		fValue = escapeQuotedValues(fValue, dType);
		sql += lName + ".";
		sql += tName;
		
		String where = "";
		for (int i=0; i<fName.length; i++) {
			String quote = "";
			quote = (dType[i] > 0) ? "'" : "";	
			if (dKey[i]) {
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0) {
						fValue[i] = "0";	
					}
					else if (dType[i] == 1) {
						fValue[i] = " ";
					}
				}	
				where +=  fName[i] + "=" + quote + fValue[i] + quote + " AND ";
			}
		}
		// Returning null when no key column is marked keeps this method from producing a DELETE
		// with no WHERE.
		if (where.length() == 0) return null;
		if (where.length() > 0) {
			where = where.substring(0, where.length()-4);
			sql += " WHERE " + where;		
		}
				
		sql = MrcUtilComm.qtpound(sql, 8);
		sql = MrcUtilComm.qtpound2(sql, 8);
		ChangeForPound chg = new ChangeForPound(null, null);
		sql = chg.quotePound(sql);
		
		System.out.println("Delete sql=" + sql);
		return sql;
	}
	
	@Override
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, 
			String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, 
			String dbName, String table_names, String temp) {
		String select = "SELECT";
		String from = "FROM";
		String newsqlStatement = "";
		int i = 0;
		newsqlStatement += select;
		for (i=0; i<fieldName.length; i++) {
			// Calculated fields are left out. The comma test checks whether anything has been
			// added after SELECT yet, which copes with skipped leading fields.
			if (!isCalculation[i]) {
				if (!newsqlStatement.equals(select))
					newsqlStatement += ",";
				newsqlStatement += " " + fieldName[i].trim();
			}	
		} 
		newsqlStatement += " " + from;
		for (i=0; i<libName.length; i++)  {
			if (i > 0) {
				newsqlStatement += ",";
			}
			// libName and tableName are parallel, and each pair is written as lib.table.
			newsqlStatement += " " + libName[i].trim() + "." + tableName[i].trim();
			
		} 		
		// needWhere is true because this form has no WHERE of its own.
		return getNewSqlStatement(DBType, true, newsqlStatement, condition, keyFieldName, sortType);		
	}
	
	@Override
	public String getSqlStatement1(int DBType, String[] selectedFields, int[] dataType, boolean[]isCalculation, 
			String primaryTable, boolean isJoined, String[] joinedTables, 
			String joinType, String[] joinConditions, String[] fieldConditions, 
			String[] keyFieldName, String[] keyConditions, String[] sortType, String table_names) {		
		String result = "SELECT";
		for (int i=0; i<selectedFields.length; i++) {
			if (i > 0)
				result += ",";
			result += " " + selectedFields[i];
		}
		result += " FROM " + primaryTable.trim() + " ";
		if (isJoined) {
			for (int i=0; i<joinedTables.length; i++) {
				// Each joined table gets the same joinType and its own ON condition from the same
				// index.
				result += joinType.trim() + " " + joinedTables[i].trim() + " ON " + 
						joinConditions[i].trim() + " ";
			}
		}
		
		boolean needWhere = true;
		
		if (fieldConditions != null) {
			String result1 = "";
			for (int i=0; i<fieldConditions.length; i++) {
				if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
					result1 += fieldConditions[i].trim() + " ";
					needWhere = false;
				}
			}		
			result1 = result1.trim();
			// drop a trailing connector left by the last condition
			if (result1.endsWith("AND")) {
				// After the trim, "A=1 AND" (7 chars) cut by 4 gives "A=1", and "A=1 OR" (6 chars)
				// cut by 3 gives "A=1".
				result1 = result1.substring(0, result1.length()-4);
			}
			if (result1.endsWith("OR")) {
				result1 = result1.substring(0, result1.length()-3);
			}
			// needWhere stays true when every condition is null or empty, and then no WHERE is
			// written here.
			if (!needWhere) {
				result += "WHERE (" + result1 + ") ";		
			}
		}
		
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, keyFieldName, sortType);
	}
	
	String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		String where = "WHERE";
		String orderby = "ORDER BY";
		int i = 0;
		String wherePhase = "";
		if (condition != null) {
			// The extra conditions are used only when the first one is non-empty; otherwise the
			// whole array is ignored. They open with WHERE or, when a WHERE group already exists,
			// with AND.
			if (condition[0] != null && condition[0].length() > 0) {
				if (needWhere) {
					wherePhase += " " + where;
				}
				else {
					wherePhase += " AND";
				}
				for (i=0; i<condition.length; i++)  {
					if (condition[i] != null && condition[i].length() > 0) {
						if (i > 0) {
							wherePhase += " AND";
						}
						wherePhase += " " + condition[i].trim();
					}
				}
			}
		}
		newsqlStatement += wherePhase;
		if (keyFieldName != null && keyFieldName.length > 0) {
			newsqlStatement += " " + orderby;
			String[] orderbyPhase1 = new String[keyFieldName.length];
			String[] orderbyPhase2 = new String[keyFieldName.length];
			if (wherePhase.length() > 0) {
				// key fields that appear in the WHERE phrase are ordered first
				int kk = 0;
				int ll = 0;
				for (i=0; i<keyFieldName.length; i++) {
					String sort = (sortType==null) ? "":" "+sortType[i];
					// This is a plain substring test on the whole WHERE text. Keys {A, B} with "
					// WHERE B=1" give ORDER BY B, A, and a key name that sits inside another
					// identifier also counts as present.
					if (wherePhase.indexOf(keyFieldName[i].trim()) >= 0) {
						orderbyPhase1[kk++] = " " + keyFieldName[i].trim() + sort;
					}
					else {
						orderbyPhase2[ll++] = " " + keyFieldName[i].trim() + sort;
					}
				}
				for(i=0; i<kk; i++) {
					if (i > 0) {
						newsqlStatement += ",";
					}
					newsqlStatement += orderbyPhase1[i];			
				}
				if (kk > 0 && ll > 0) {
					newsqlStatement += ",";
				}
				for(i=0; i<ll; i++) {
					if (i > 0) {
						newsqlStatement += ",";
					}
					newsqlStatement += orderbyPhase2[i];			
				}
			}
			else {
				// Without a WHERE phrase, keys keep their given order. After the loop i equals
				// length-1, so the last key is written without a comma. sortType, when given, must
				// be parallel to keyFieldName.
				for (i=0; i<keyFieldName.length-1; i++) {
					String sort = (sortType==null) ? "":" "+sortType[i];
					newsqlStatement += " " + keyFieldName[i].trim() + sort + ",";
				}
				String sort = (sortType==null) ? "":" "+sortType[i];
				newsqlStatement += " " + keyFieldName[i].trim() + sort;
			}
		}
		newsqlStatement = MrcUtilComm.qtpound(newsqlStatement, 8);
		newsqlStatement = MrcUtilComm.qtpound2(newsqlStatement, 8);
		ChangeForPound chg = new ChangeForPound(null, null);
		newsqlStatement = chg.quotePound(newsqlStatement);
		System.out.println("sql=" + newsqlStatement);
		return newsqlStatement;
	}
	
	private String[] escapeQuotedValues(String[] fValue, int[] dType) {
		// Clones the array so the caller's copy is untouched. Only quoted types (dType > 0) get
		// their single quotes doubled, and null entries stay as they are.
		String[] values = fValue.clone();
		for (int i=0; i<values.length; i++) {
			if (dType[i] > 0 && values[i] != null) {
				values[i] = values[i].replace("'", "''");
			}
		}
		return values;
	}
	
	String getNewSqlStatement(boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		// Passes 0 for DBType, which getNewSqlStatement does not read.
		return getNewSqlStatement(0, needWhere, newsqlStatement, condition, keyFieldName, sortType);
	}
	
	@Override
	public String getUpdateFieldNames(int driverType, String[] fName, boolean[] dKey) {	
		return "";
	}
	
	@Override
	public boolean containFORUPDATE(String sql) {
		return true;
	}
	
}
