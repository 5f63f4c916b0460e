/*
 * Builds MySQL-flavoured SQL text for a shared statement layer and runs the JDBC work that goes
 * with it. The builders assemble SELECT, INSERT, UPDATE and DELETE strings from parallel arrays of
 * field names, values, data-type codes and key flags, then add WHERE, ORDER BY and calendar-range
 * pieces. Other methods prepare scroll-sensitive statements, move cursors, and load a table from a
 * String[][] grid by checking, dropping, creating, emptying and filling it in that order. Most
 * methods read inherited state: app for quoting and key flags, withLib for whether a library
 * prefix is kept, h_offset for date conversion, and pw for logging. Arrays are indexed by field
 * position and must all be the same length; the INSERT, UPDATE and DELETE builders rewrite fValue
 * in place.
 */
package rendanix;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import mrc.common.Platform;

/**
 * Only createDBFile stores anything on the instance, copying its field-name array into fName;
 * every other method works from its arguments and inherited state.
 */
public class MrcSQLMySQL extends MrcSQLStmt {
	//for create table
	String[] fName;

	/**
	 * No setup is done here; app, pw, withLib and h_offset are inherited and must be set before
	 * any builder or loader runs.
	 */
	public MrcSQLMySQL() {
		// do nothing //
	}

	/**
	 *  process mySQL "date" field:
	 *  converts short date values of date fields to the DB date format
	 */
	@Override
	public String getFinalSql(int what, int driverIndex, int columns, int[] dataType, String[] fieldName1, String sqlStatement) {
		// Works on a copy of the statement text; each rewrite replaces sqlStatement, and the final
		// string is returned.
		String name1; //field name
		int pos, pos1;
		String dateVal, newDateVal;

		// Only driverIndex 0 is rewritten; any other driver gets the statement back unchanged.
		switch (driverIndex) {
		case 0:
			for (int i = 0; i < columns; i++) {
				// Only columns with type codes 20 to 22 are scanned; getDataTypeDef maps these
				// codes to DATE columns.
				if (dataType[i] >= 20 && dataType[i] <= 22) {
					pos = 0;
					// The search key is the field name followed by =' so only quoted equality
					// comparisons are found, for example ORDDT='230115'.
					name1 = fieldName1[i] + "='";
					while (true) {
						pos = sqlStatement.indexOf(name1, pos);
						int len = name1.length();
						if (pos >= 0) {
							pos1 = pos + len;
							dateVal = "";
							// Collects at most 10 characters after the opening quote and stops at
							// a closing quote or a space, so ORDDT='230115' yields 230115.
							for (int j = pos1; j < pos1 + 10; j++) {
								char c = sqlStatement.charAt(j);
								if (c == '\'' || c == ' ')
									break;
								else
									dateVal += c;
							}
							// A value longer than 8 characters counts as already in full form and
							// ends the scan for this field (the while loop, not the column loop);
							// 2023-01-15 has 10 characters and stops here.
							if (dateVal.length() > 8)
								break;
							// The short value is converted to target code 24 with the inherited
							// h_offset, and then every occurrence of name1 plus the old value is
							// swapped for name1 plus the new value.
							newDateVal = getDefaultDatetime(dateVal, dataType[i], 24, h_offset);
							sqlStatement = mrcReplace(sqlStatement, name1 + dateVal, name1 + newDateVal);
							// The search resumes just past the matched name, so a rewritten value
							// that is longer or shorter does not throw off the next indexOf.
							pos = pos + len;
						} else
							break;
					} // while //
				} // if //
			} // for //
			break;
		} // switch driverIndex

		return sqlStatement;
	}

	/**
	 *  get PreparStatement fro  MYSQL
	 *  SELECT statement
	 */
	@Override
	public PreparedStatement getprepareStatement(Connection connection, String sql, boolean upd, int index) {
		PreparedStatement pstmt = null;

		// With no connection, null is returned without trying to prepare anything.
		if (connection == null)
			return pstmt;

		try {
			// MySQL does not take the "FOR UPDATE OF" clause //
			int pos = sql.indexOf("FOR UPDATE OF");
			if (pos >= 0)
				sql = sql.substring(0, pos);

			// Both modes are TYPE_SCROLL_SENSITIVE so absolute1 can move the cursor freely; upd
			// only decides whether rows can be updated through the result set.
			if (upd)
				pstmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			else
				pstmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			// A preparation failure is swallowed and reported only as a null result, so callers
			// must check for null.
			pstmt = null;
		}
		return pstmt;
	}

	/**
	 * run PreparStatement and get ResultSet
	 *  @param rs
	 * @param pstmt
	 * @return
	 */
	@Override
	public ResultSet getResultSet(ResultSet rs, PreparedStatement pstmt) {
		try {
			// If executeQuery fails, the rs passed in is returned as it was, which may be null.
			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			// do nothing//
		}
		return rs;
	}

	/** skip/move to record
	 * 
	 * @param  row int
	 * @param  rs ResultSet
	 *  * @return boolean
	 */
	@Override
	public boolean absolute(ResultSet rs, int row) {
		// All cursor moves go through absolute1 so its row-0 rule applies.
		return absolute1(rs, row);
	}

	/**
	 * add SQL Statement by driverIndex
	 *  
	 * adds "FOR UPDATE OF" to SQL statement when a field list is given
	 * 
	 * @param sql String  SQL Select statement
	 * @param flist String  fieldlist
	 * @return String   SQL Select statement
	 */
	@Override
	public String getSelect_FOR_OPTION(String sql, String flist) {
		// Only the bare clause FOR UPDATE OF is appended; flist only decides whether it is added,
		// and its field names are never written. getprepareStatement removes the clause again
		// before preparing.
		if (flist != null && flist.trim().length() != 0)
			sql += " FOR UPDATE OF ";

		return sql;
	}

	/**
	 * add SQL OPTIMIZE FOR Statement
	 * 
	 * for MySQL the statement is returned unchanged
	 * 
	 * @param sql String  SQL Select statement
	 * @param flist String  fieldlist
	 * @return String   SQL Select statement
	 */
	@Override
	public String getSelect_OPTIMIZE_OPTION(String sql, String flist) {
		// MySQL gets no optimizer clause, so the statement comes back unchanged whatever flist
		// holds.
		return sql;
	}

	// private methods //
	/**
	 * move cursor to specified record
	 * 
	 * @param  rs ResultSet
	 * @param  row int
	 *  * @return boolean
	 */
	private boolean absolute1(ResultSet rs, int row) {
		boolean result = true;

		// A null result set reports false without touching anything.
		if (rs == null)
			return false;

		try {
			// Row 0 puts the cursor before the first row and leaves result true; any other row
			// goes to ResultSet.absolute, where under JDBC a negative number counts back from the
			// last row.
			if (row == 0) {
				rs.beforeFirst();
			} else {
				result = rs.absolute(row);
			}
		} catch (SQLException e) {
			// Errors are only printed to stderr; nothing is rethrown.
			System.err.println("absolute1():" + e);
		} catch (Exception ee) {
			System.err.println("Exception absolute1():" + ee);
		}

		return result;
	}

	/**
	 * get select statement for  DB sequence Field
	 * use in method autosequence //
	 * 
	 * @param filename String  file name
	 * @param fldname String  field name
	 * @param increment int     
	 * @return String   statement.
	 */
	@Override
	public String getAutoSeqStmt(String filename, String fldname, int increment) {
		// For fldname ID, increment 1 and filename ORDERS this yields SELECT MAX(<ID quoted>) + 1
		// FROM ORDERS; only the field name is passed through quoting, while filename is used as
		// given.
		return "SELECT MAX(" + getQuotedName(fldname) + ") + " + increment + " FROM " + filename;
	}

	/**
	 * get DB field Name (Quoted or not)
	 * @param  name String File/Field name
	 * @param  with_T01 boolean to add t01.
	 * @return String	File/Field name
	 */
	@Override
	public String getQuotedName(String name, boolean with_T01) {
		// Quoting always follows app.driverIndex, not the driverIndex argument that other methods
		// in this class receive.
		return app.getQuotedName(name, app.driverIndex, with_T01);
	}

	/**
	 * get DB field Name (Quoted or not)
	 * @param  name String File/Field name
	 * @return String	File/Field name
	 */
	@Override
	public String getQuotedName(String name) {
		// Every single-argument quoting call in this class passes with_T01 as true.
		return getQuotedName(name, true);
	}

	/**
	 * Get SQL add statement
	 * 
	 * @param driverIndex int
	 * @param lName String File name
	 * @param tName String File name
	 * @param fName String[]  Field names
	 * @param fValue String[]  Field values
	 * @param dType int[] field DataType
	 * @return String
	 */
	@Override
	public String getAddSqlStatement(int driverIndex, String lName, String tName, String[] fName, String[] fValue,
			int[] dType) {
		String sql, quote;

		// Both names are quoted before use; lName appears in the statement only when withLib is
		// set.
		lName = getQuotedName(lName);
		tName = getQuotedName(tName);

		sql = "INSERT INTO ";

		// add library name //
		if (withLib)
			sql += lName + ".";

		sql += tName + "(";

		int i;
		// Null names are skipped here and in the VALUES loop, so names and values stay paired by
		// index.
		for (i = 0; i < fName.length; i++) {
			if (fName[i] != null) {
				sql += getQuotedName(fName[i]) + ", ";
			}
		}

		// Drops the trailing ", " left by the last name before closing the column list.
		sql = sql.substring(0, sql.length() - 2) + ")  ";

		sql += "VALUES(";

		for (i = 0; i < fName.length; i++) {
			if (fName[i] != null) {
				// Type code 0 is written bare and every other positive code is quoted.
				quote = dType[i] > 0 ? "'" : "";
				// Blank values get a default: numeric becomes 0, codes above 1 get a
				// getDefaultDatetime value built from null, and code 1 stays blank, which gives
				// ''.
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] > 1)
						fValue[i] = getDefaultDatetime(null, dType[i], dType[i], h_offset);
				} else {
					// Non-blank text has each single quote doubled, so O'Neil becomes O''Neil;
					// codes above 1 are normalised by getDefaultDatetime with the same code as
					// source and target.
					if (dType[i] == 1)
						fValue[i] = mrcReplace(fValue[i], "'", "''");
					else if (dType[i] > 1)
						fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], h_offset);
				}

				// Under Platform.DB2_OS400_LOCAL_ACCESS, codes 20 to 22 are converted a second
				// time to target code 24.
				if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) {
					if (dType[i] >= 20 && dType[i] <= 22)
						fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, h_offset);
				}

				// The value, possibly replaced in the caller's fValue array, is wrapped in its
				// quote and followed by ", ", which the substring after the loop trims.
				sql += quote + fValue[i] + quote + ", ";
			}
		}
		sql = sql.substring(0, sql.length() - 2) + ")  ";

		return sql;
	}

	/**
	 * get SQL update statement
	 * 
	 * @param lName String File name
	 * @param tName String File name
	 * @param fName String[]  Field names
	 * @param dType int[] field DataType
	 * @param dKey boolean[] if field is key
	 * @return String, null if no field is to change
	 */
	@Override
	public String getUpdateSqlStatement(int driverIndex, String lName, String tName, String[] fName, String[] fValue,
			int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		String sql, quote;

		lName = getQuotedName(lName);
		tName = getQuotedName(tName);

		sql = "UPDATE ";

		// add library name //
		if (withLib)
			sql += lName + ".";

		sql += tName + " SET ";

		// count tracks how many non-key fields make it into the SET list.
		int i = 0;
		int count = 0; //count need changing field//
		for (i = 0; i < fName.length; i++) {
			quote = dType[i] > 0 ? "'" : "";
			// Key fields and null names are left out of SET; key fields are used only in the WHERE
			// part below.
			if (!dKey[i] && fName[i] != null) {
				count++;
				// Blank and non-blank values are filled in and escaped exactly as in
				// getAddSqlStatement, and the rewritten value stays in fValue.
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] > 1)
						fValue[i] = getDefaultDatetime(null, dType[i], dType[i], h_offset);
				} else {
					if (dType[i] == 1)
						fValue[i] = mrcReplace(fValue[i], "'", "''");
					else if (dType[i] > 1)
						fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], h_offset);
				}

				if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) {
					if (dType[i] >= 20 && dType[i] <= 22)
						fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, h_offset);
				}

				sql += getQuotedName(fName[i]) + "=" + quote + fValue[i] + quote + ", ";
			}
		}

		// With no non-key field there is nothing to SET, so null is returned instead of a
		// statement.
		if (count == 0)
			return null;

		// Removes the trailing ", " after the last SET pair.
		sql = sql.substring(0, sql.length() - 2);

		String where = "";

		// Key fields build the WHERE clause. A blank numeric key becomes 0 and a blank code-1 key
		// becomes a single space; key values with date codes are not converted.
		for (i = 0; i < fName.length; i++) {
			quote = dType[i] > 0 ? "'" : "";
			if (dKey[i] && fName[i] != null) {
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] == 1)
						fValue[i] = " ";
				} else {
					if (dType[i] == 1)
						fValue[i] = mrcReplace(fValue[i], "'", "''");
				}

				where += getQuotedName(fName[i]) + "=" + quote + fValue[i] + quote + " AND ";
			}
		}
		// Cutting 4 characters removes the final "AND " and leaves a space, so "A=1 AND B='x' AND
		// " becomes "A=1 AND B='x' ".
		if (where.length() > 0) {
			where = where.substring(0, where.length() - 4);
			sql += " WHERE " + where;
		}

		return sql;
	}

	/**
	 * get SQL delete statement
	 * 
	 * @param lName String File name
	 * @param tName String File name
	 * @param fName String[]  Field names
	 * @param dType int[] field DataType
	 * @param dKey boolean[] if field is key
	 * @return String
	 */
	@Override
	public String getDeleteSqlStatement(int driverIndex, String lName, String tName, String[] fName, String[] fValue,
			int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		String sql, quote;

		// The table prefix is built exactly as in the UPDATE builder.
		lName = getQuotedName(lName);
		tName = getQuotedName(tName);

		sql = "DELETE FROM ";

		// add library name //
		if (withLib)
			sql += lName + ".";

		sql += tName;

		String where = "";
		// Key fields are the only filter, with blank keys filled in the same way as in
		// getUpdateSqlStatement's WHERE part.
		for (int i = 0; i < fName.length; i++) {
			quote = dType[i] > 0 ? "'" : "";
			if (dKey[i] && fName[i] != null) {
				if (fValue[i].trim().length() == 0) {
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] == 1)
						fValue[i] = " ";
				} else {
					if (dType[i] == 1)
						fValue[i] = mrcReplace(fValue[i], "'", "''");
				}

				where += getQuotedName(fName[i]) + "=" + quote + fValue[i] + quote + " AND ";
			}
		}
		// If no key field is present, no WHERE is added and the DELETE covers the whole table.
		if (where.length() > 0) {
			where = where.substring(0, where.length() - 4);
			sql += " WHERE " + where;
		}

		return sql;
	}

	/**
	 * get field names in SQL statement for update statement:
	 * without key field
	 * 
	 * @param driverIndex int
	 * @param fName String[]  field names
	 * @param dKey boolean[]  field name is key or not
	 * @return String
	 */
	@Override
	public String getUpdateFieldNames(int driverIndex, String[] fName, boolean[] dKey) {
		String s = "";

		// A null name array yields an empty list.
		if (fName == null)
			return s;

		for (int i = 0; i < fName.length; i++) {
			// Only non-key, non-null, non-empty names are listed; dKey must be at least as long as
			// fName.
			if (!dKey[i] && fName[i] != null) {
				if (fName[i] == null || fName[i].length() == 0)
					continue;

				s += getQuotedName(fName[i]) + ", ";
			}
		}

		// Removes the trailing ", " when at least one name was added.
		if (s.length() > 0)
			s = s.substring(0, s.length() - 2);

		return s;
	}

	/**
	 * get select statement: SQL select statement with where/order by phase
	 * 
	 * @param DBType int
	 * @param connection Connection
	 * @param fName String[]  full field names in all table names
	 * @param libName String[]   library   Names
	 * @param tableName String[]  table   Names
	 * @param condition String[]  conditions
	 * @param keyFieldName String[]  key field names in all table names
	 * @param sortType String[]  Asc. Desc.
	 * @param isCalculation boolean[]  field isCalculation or not
	 * @param dbName String    database name
	 * @param table_names String   multi table names insted of library/file names
	 * @return String
	 */
	@Override
	public String getSqlStatement(int DBType, Connection connection, String[] fName, String[] libName,
			String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation,
			String dbName, String table_names, String temp) {
		// Without table_names each library name is quoted in place in the caller's array; with it,
		// slot 0 takes the quoted dbName and tableName[0] takes the whole table_names text, for
		// example "A, B".
		if (table_names == null || table_names.trim().length() == 0) {
			for (int i = 0; i < libName.length; i++) {
				libName[i] = getQuotedName(libName[i]);
			}
		} else {
			libName[0] = getQuotedName(dbName);
			tableName[0] = table_names;
		}

		String select = "SELECT"; //select statement
		String from = "FROM"; //from statement

		String newsqlStatement = "";

		int i = 0;

		// Select phase
		newsqlStatement += select;

		for (i = 0; i < fName.length; i++) {
			// Calculated fields are left out of the select list, and a comma is added only once
			// the text is longer than the bare SELECT, so no comma comes before the first real
			// field.
			if (!isCalculation[i]) { //real field//
				if (newsqlStatement.length() > select.length())
					newsqlStatement += ",";

				// Field names are trimmed but not quoted here, unlike in getSqlStatement1.
				newsqlStatement += " " + fName[i].trim();
			}
		}

		// From phase
		newsqlStatement += " " + from;

		for (i = 0; i < libName.length; i++) {
			if (i > 0)
				newsqlStatement += ",";

			// Each FROM entry is lib.table for the same index, so libName and tableName must be
			// the same length.
			newsqlStatement += " " + libName[i].trim() + "." + tableName[i].trim();
		}

		// Without withLib, mrcReplace is asked to swap the first lib.table pair for its bare table
		// name; later pairs are handled only through that same call.
		if (!withLib) {
			newsqlStatement = mrcReplace(newsqlStatement, libName[0] + "." + tableName[0], tableName[0]);
		}

		// Where, orderby
		return getNewSqlStatement(DBType, true, newsqlStatement, condition, keyFieldName, sortType);
	}

	/**
	 * get complicated select statement: SQL select statement with joins, where and order by phase
	 * 
	 * @param DBType int
	 * @param fName String[]  full field names in all table names
	 * @param dataType int[]   
	 * @param sqlFieldIsCalc boolean[]  field isCalculation or not
	 * @param primaryTable String   primary library file Names
	 * @param isJoined boolean   is joined table or not
	 * @param jtables String[]  joined library file Names
	 * @param joinType String   inner.left.right join
	 * @param joinConditions String[]  joined condition sql
	 * @param fieldConditions String[]   filed conditions
	 * @param keyFieldName String[]  key field names in all table names
	 * @param keyConditions String[]    key field conditions
	 * @param sortType String[]  Asc. Desc.
	 * @param table_names String   multi table names insted of library/file names
	 * @return String
	 */
	@Override
	public String getSqlStatement1(int DBType, String[] fName, int[] dataType, boolean[] sqlFieldIsCalc,
			String primaryTable, boolean isJoined, String[] jtables, String joinType, String[] joinConditions,
			String[] fieldConditions, String[] keyFieldName, String[] keyConditions, String[] sortType,
			String table_names) {
		// The joined names are cloned so the caller's jtables is not rewritten; the copy is null
		// when nothing is joined.
		String[] joinedTables = isJoined ? jtables.clone() : null;
		// primaryTable is split around its dot with getSubstring into lName and tName, and each
		// part is quoted.
		String lName = getQuotedName(getSubstring(primaryTable, ".", null));
		String tName = getQuotedName(getSubstring(primaryTable, null, "."));
		String[] tables = null;

		// With table_names, the first token becomes the primary table with alias T01, and token i
		// overwrites joined slot i-1 with alias getTableAlias("T", i+1). For "A,B,C" this gives "A
		// T01", then B with alias 2 and C with alias 3. It needs isJoined and at least
		// tokens-minus-one joined slots.
		if (table_names != null && table_names.trim().length() != 0) {
			tables = getTokens(table_names.trim(), ",");
			primaryTable = tables[0] + " T01";
			for (int i = 1; i < tables.length; i++) {
				joinedTables[i - 1] = tables[i] + " " + getTableAlias("T", i + 1);
			}
		} else if (!withLib) {
			primaryTable = tName;
			if (isJoined) {
				for (int i = 0; i < joinedTables.length; i++) {
					tName = getSubstring(joinedTables[i], null, ".");
					joinedTables[i] = getQuotedName(tName);
				}
			}
		} else {
			// With withLib each name is split, both parts are quoted, and the parts are joined
			// again with a dot.
			primaryTable = lName + "." + tName;
			if (isJoined) {
				for (int i = 0; i < joinedTables.length; i++) {
					lName = getQuotedName(getSubstring(joinedTables[i], ".", null));
					tName = getQuotedName(getSubstring(joinedTables[i], null, "."));
					joinedTables[i] = lName + "." + tName;
				}
			}
		}

		String select = "SELECT"; //select statement
		String from = "FROM"; //from statement
		String result = "";

		int i = 0;

		// Select phase
		result += select;

		// Every field is listed: calculated ones are written raw and real ones are quoted.
		for (i = 0; i < fName.length; i++) {
			if (i > 0)
				result += ",";

			if (sqlFieldIsCalc[i]) { //calculated field//
				result += " " + fName[i];
			} else {
				result += " " + getQuotedName(fName[i]);
			}
		}

		// From phase
		result += " " + from + " " + primaryTable.trim() + " ";

		// Each join adds "<joinType> <table> ON <condition>"; joinConditions must be at least as
		// long as joinedTables and is passed through getJoinCondition.
		if (isJoined) {
			for (i = 0; i < joinedTables.length; i++) {
				result += joinType.trim() + " " + joinedTables[i].trim() + " ON "
						+ getJoinCondition(joinConditions[i].trim()) + " ";
			}
		}

		// Where phase
		boolean needWhere = true;

		if (fieldConditions != null) {
			String result1 = "";

			for (i = 0; i < fieldConditions.length; i++) {
				// Non-empty field conditions are joined with single spaces; each one is expected
				// to end with its own AND or OR connector.
				if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
					result1 = result1 + fieldConditions[i].trim() + " ";
					needWhere = false;
				}
			}

			// drop a trailing AND / OR
			result1 = result1.trim();
			// For "A=1 AND" the trimmed text ends in AND, and cutting 4 characters drops " AND" to
			// leave "A=1"; a trailing OR is cut by 3 characters in the same way.
			if (result1.endsWith("AND"))
				result1 = result1.substring(0, result1.length() - 4);

			if (result1.endsWith("OR"))
				result1 = result1.substring(0, result1.length() - 3);

			// The conditions are grouped in parentheses, and needWhere turns false so
			// getNewSqlStatement continues with AND instead of WHERE.
			if (!needWhere)
				result = result + "WHERE (" + result1 + ") ";
		}

		// Key names are passed through resetKeyNames against the select list before they reach the
		// ORDER BY builder.
		String[] sql_keyFieldName = resetKeyNames(keyFieldName, fName);

		// Where, orderby
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, sql_keyFieldName, sortType);
	}

	/**
	 * get select statement: SQL select statement for view2
	 * 
	 * @param selectedFields String[]  full field names in all table names
	 * @param dataType int[]   
	 * @param tableName String   primary file Names
	 * @param fieldConditions String[]   field conditions
	 * @param keyFieldName String[]  key field names 
	 * @param keyConditions String[]   key field conditions
	 * @param sortType String[]  keyfield Sort Type-Asc. Desc.
	 * @param table_names String   multi table names insted of library/file names
	 * @param table_index int  table index in table group
	 * @return String
	 */
	@Override
	public String getSqlStatement2(int DBType, String[] selectedFields, int[] dataType, String tableName,
			String[] fieldConditions, String[] keyFieldName, String[] keyConditions, String[] sortType,
			String table_names, int table_index) {
		// Calls the full overload with an empty action mode and all allow flags set to 0.
		return getSqlStatement2(DBType, selectedFields, dataType, tableName, fieldConditions, keyFieldName,
				keyConditions, sortType, table_names, table_index, "", 0, 0, 0);
	}

	/**
	 * get select statement: SQL select statement for view2
	 * 
	 * @param fName String[]  full field names in all table names
	 * @param dataType int[]   
	 * @param tableName String   primary file Names
	 * @param fieldConditions String[]   field conditions
	 * @param keyFieldName String[]  key field names 
	 * @param keyConditions String[]   key field conditions
	 * @param sortType String[]  keyfield Sort Type-Asc. Desc.
	 * @param table_names String   multi table names insted of library/file names
	 * @param table_index int  table index in table group
	 * @param action_mode String
	 * @param allow_add int
	 * @param allow_update int
	 * @param allow_delete int
	 * @return String
	 */
	@Override
	public String getSqlStatement2(int DBType, String[] fName, int[] dataType, String tableName, String[] fieldConditions,
			String[] keyFieldName, String[] keyConditions, String[] sortType, String table_names, int table_index,
			String action_mode, int allow_add, int allow_update, int allow_delete) {
		String lName = getQuotedName(getSubstring(tableName, ".", null));
		String tName = getQuotedName(getSubstring(tableName, null, "."));
		String[] tables = null;

		// With table_names, table_index is 1-based: for "A,B" and index 2 the FROM target is B
		// with alias getTableAlias("T", 2).
		if (table_names != null && table_names.trim().length() != 0) {
			tables = getTokens(table_names.trim(), ",");
			tableName = tables[table_index - 1] + " " + getTableAlias("T", table_index);
		} else if (!withLib) {
			tableName = tName;
		} else {
			tableName = lName + "." + tName;
		}

		String select = "SELECT"; //select statement
		String from = "FROM"; //from statement
		String result = "";

		int i = 0;

		// Select phase
		result += select;

		// The select list stops at the first null name, so valid names must come first.
		for (i = 0; i < fName.length && fName[i] != null; i++) {
			if (i > 0)
				result += ",";

			result += " " + getQuotedName(fName[i]);
		}

		// From phase
		result += " " + from + " " + tableName.trim() + " ";

		// Where phase
		boolean needWhere = true;

		// Any non-null condition array opens a WHERE group, and every entry must be non-null
		// because each one is trimmed.
		if (fieldConditions != null) {
			needWhere = false;

			result += "WHERE (";

			for (i = 0; i < fieldConditions.length; i++) {
				result = result + fieldConditions[i].trim() + " ";
			}

			result += ") ";
		}

		int size = 0;

		// Non-null keys are counted anywhere in the array, but the copy below takes the first size
		// entries, so non-null keys are expected to come first.
		for (i = 0; i < keyFieldName.length; i++) {
			if (keyFieldName[i] != null)
				size++;
		}

		String[] tempkeyFieldName = new String[size];
		String[] tempsortType = (String[]) null;

		// With no sort types given, a same-sized array of empty strings is supplied so the ORDER
		// BY loop can still read sortType[i].
		if (sortType == null) {
			tempsortType = new String[size];
			for (i = 0; i < tempkeyFieldName.length; i++)
				tempsortType[i] = "";
		}

		for (i = 0; i < tempkeyFieldName.length; i++)
			tempkeyFieldName[i] = keyFieldName[i];

		String[] sql_keyFieldName = resetKeyNames(tempkeyFieldName, fName);

		// Where, orderby
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, sql_keyFieldName,
				sortType == null ? tempsortType : sortType);
	}

	/**
	 * Appends the WHERE conditions and then the ORDER BY keys to an already built SELECT;
	 * app.keyIsCalc is read by the same index as keyFieldName.
	 */
	String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, String[] condition,
			String[] keyFieldName, String[] sortType) {
		String where = "WHERE";
		String orderby = "ORDER BY";
		int i = 0;
		int kk;
		int ll;

		String wherePhase = "";

		// Conditions are used only when the first entry is non-empty; the group then opens with
		// WHERE, or with AND when the caller has already written a WHERE.
		if (condition != null && condition[0] != null && condition[0].length() > 0) {
			if (needWhere)
				wherePhase += " " + where;
			else
				wherePhase += " AND";

			for (i = 0; i < condition.length; i++) {
				if (condition[i] != null && condition[i].length() > 0) {
					// Because condition[0] is known to be non-empty, joining on i > 0 never puts
					// an AND before the first condition.
					if (i > 0)
						wherePhase += " AND";

					wherePhase += " " + condition[i].trim();
				}
			}
		}

		newsqlStatement += wherePhase;

		// ORDER BY is added only when hasKeyName accepts the key array.
		if (hasKeyName(keyFieldName)) {
			newsqlStatement += " " + orderby;

			String[] orderbyPhase1 = new String[keyFieldName.length];

			String[] orderbyPhase2 = new String[keyFieldName.length];

			if (wherePhase.length() > 0) {
				kk = 0;
				ll = 0;

				for (i = 0; i < keyFieldName.length; i++) {
					// A null sortType gives keys with no direction; otherwise a space and
					// sortType[i] follow each key.
					String sort = sortType == null ? "" : " " + sortType[i];
					if (keyFieldName[i] != null) {
						// Keys flagged in app.keyIsCalc are written raw, and all others are
						// quoted.
						if (app.keyIsCalc != null && app.keyIsCalc[i])
							orderbyPhase2[ll++] = " " + keyFieldName[i].trim() + sort;
						else
							orderbyPhase2[ll++] = " " + getQuotedName(keyFieldName[i].trim()) + sort;
					}
				}

				for (i = 0; i < kk; i++) {
					if (i > 0)
						newsqlStatement += ",";
					newsqlStatement += orderbyPhase1[i];
				}

				if (kk > 0 && ll > 0)
					newsqlStatement += ",";

				// Collected keys are joined with commas, so A and B with ASC and DESC become "
				// ORDER BY <A> ASC, <B> DESC".
				for (i = 0; i < ll; i++) {
					if (i > 0)
						newsqlStatement += ",";
					newsqlStatement += orderbyPhase2[i];
				}
			} else {
				// When no WHERE text was added, keys are written directly with a trailing comma
				// each, and here sortType must be non-null.
				for (i = 0; i < keyFieldName.length; i++) {
					if (keyFieldName[i] != null) {
						if (app.keyIsCalc != null && app.keyIsCalc[i])
							newsqlStatement += " " + keyFieldName[i].trim() + " " + sortType[i] + ",";
						else
							newsqlStatement += " " + getQuotedName(keyFieldName[i].trim()) + " " + sortType[i] + ",";
					}
				}

				// Drops the last comma left after the final key.
				if (newsqlStatement.charAt(newsqlStatement.length() - 1) == ',') {
					newsqlStatement = newsqlStatement.substring(0, newsqlStatement.length() - 1);
				}
			}
		}

		return newsqlStatement;
	}

	/**
	 * 
	 * @param sqlStatement String    sql statement
	 * @param condition1 String[]   filedConditions
	 * @param andor String[]   "AND OR"
	 * @return String   statement.
	 */
	@Override
	public String insertCondition(String sqlStatement, String[] condition1, String[] andor) {
		// With no conditions or no statement, the input is returned untouched.
		if (condition1 == null || sqlStatement == null)
			return sqlStatement;

		String sqw;

		int i;
		sqw = "";
		for (i = 0; i < condition1.length; i++) {
			if (condition1[i] == null || condition1[i].length() <= 0)
				continue;
			// Each non-empty condition is followed by two spaces and its connector, AND by
			// default. ["A=1","B=2"] with no connectors gives " A=1  AND B=2  AND".
			sqw += " " + condition1[i]
					+ "  " + (andor != null && andor[i] != null && andor[i].length() > 0 ? andor[i] : "AND");
		}

		if (sqw.length() > 0) {
			// Cutting 4 characters removes " AND", or "  OR" thanks to the double space, so either
			// trailing connector is dropped.
			sqw = sqw.substring(0, sqw.length() - 4);

			// The group is placed by priority: inside an existing WHERE, joined with AND; else
			// before ORDER BY; else before OPTIMIZE FOR; else appended. Each marker must sit after
			// position 0 to be found.
			int wherePos = sqlStatement.indexOf(" WHERE ");
			int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
			int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");

			if (wherePos > 0) {
				sqlStatement = mrcReplace(sqlStatement, " WHERE ", " WHERE (" + sqw + ")" + " AND ");
			} else if (orderbyPos > 0) {
				sqlStatement = mrcReplace(sqlStatement, " ORDER BY ", " WHERE (" + sqw + ")" + " ORDER BY ");
			} else if (optPos > 0) {
				sqlStatement = mrcReplace(sqlStatement, " OPTIMIZE FOR ", " WHERE (" + sqw + ")" + " OPTIMIZE FOR ");
			} else {
				sqlStatement += " WHERE " + sqw;
			}
		}

		return sqlStatement;
	}

	/**
	 *  set order by column, column looked up by name in sqlFields
	 * @param sql String     
	 * @param names String[]
	 * @param sqlFields String[]     
	 * @param dataType int[]  
	 * @param sort_col int
	 * @param sort_typ int
	 * @param type int     0-paging   1-distinct report
	 * @return String   
	 */
	@Override
	public String setOrderBySql(String sql, String[] names, String[] sqlFields, int[] dataType, int sort_col,
			int sort_typ, int type) {
		// The sort column is looked up by name in sqlFields; if it is not found, an empty string
		// is returned rather than the original SQL.
		sort_col = app.getField_Index(sqlFields, names[sort_col]);
		if (sort_col < 0)
			return "";

		return setOrderBySql(sql, sqlFields, dataType, sort_col, sort_typ, type);
	}

	/**
	 *  set order by column
	 * @param sql String     
	 * @param names String[]
	 * @param dataType int[]  
	 * @param sort_col int
	 * @param sort_typ int
	 * @param type int     0-paging   1-distinct report
	 * @return String   
	 */
	@Override
	public String setOrderBySql(String sql, String[] names, int[] dataType, int sort_col, int sort_typ, int type) {
		// check "ORDER BY" and "OPTIMIZE" //
		int orderbyPos = sql.indexOf(" ORDER BY ");
		// sort_typ 0 means ASC and any other value means DESC, padded with spaces on both sides.
		String name = getQuotedName(names[sort_col]);
		String srttyp = sort_typ == 0 ? " ASC " : " DESC ";

		if (orderbyPos >= 0) {
			// A trailing OPTIMIZE FOR, or else FOR UPDATE OF, after the ORDER BY is kept in optStr
			// so it can be put back at the end.
			int optPos = sql.indexOf(" OPTIMIZE FOR ", orderbyPos);
			if (optPos < 0)
				optPos = sql.indexOf(" FOR UPDATE OF ", orderbyPos);

			String optStr = "";
			if (optPos >= 0) {
				optStr = sql.substring(optPos);
			}

			if (optPos >= 0) {
				// Type 1 replaces the whole ORDER BY with this one column and then reattaches the
				// trailing clause.
				if (type == 1) {
					//for RD 
					sql = sql.substring(0, orderbyPos) + " ORDER BY " + name + srttyp + optStr;
				} else {
					//for Desktop paging row //
					sql = sql.substring(0, optPos);
					// Type 0 adds the column as one more key if it is not already there, or flips
					// its direction. "ORDER BY A ASC" with sort_typ 1 becomes "ORDER BY A DESC ".
					// Matching needs exactly one space between name and direction.
					if (sql.indexOf(name + " ASC") < 0 && sql.indexOf(name + " DESC") < 0) {
						sql += ", " + name + srttyp;
					} else if (sql.indexOf(name + " ASC") >= 0 && sort_typ == 1)
						sql = mrcReplace(sql, name + " ASC", name + srttyp);
					else if (sql.indexOf(name + " DESC") >= 0 && sort_typ == 0)
						sql = mrcReplace(sql, name + " DESC", name + srttyp);

					sql += optStr;
				}
			} else {
				// Without a trailing clause the same type 1 and type 0 rules apply to the end of
				// the statement.
				if (type == 1) {
					//*for RD *//
					sql = sql.substring(0, orderbyPos) + " ORDER BY " + name + srttyp;
				} else {
					//for Desktop paging only show field//
					if (sql.indexOf(name + " ASC") < 0 && sql.indexOf(name + " DESC") < 0) {
						sql += ", " + name + srttyp;
					} else if (sql.indexOf(name + " ASC") >= 0 && sort_typ == 1)
						sql = mrcReplace(sql, name + " ASC", name + srttyp);
					else if (sql.indexOf(name + " DESC") >= 0 && sort_typ == 0)
						sql = mrcReplace(sql, name + " DESC", name + srttyp);
				}
			}
		} else {
			// With no ORDER BY yet, the clause is appended at the very end of the statement.
			sql += " ORDER BY " + name + srttyp;
		}

		return sql;
	}

	/**
	 * return report column sort type
	 * @param showDetail boolean     
	 * @param doTotalLevel boolean[]     
	 * @return int   
	 */
	@Override
	public int getReportColResortType(boolean showDetail, boolean[] doTotalLevel) {
		int reportSortType = 0;
		int len = doTotalLevel.length;
		boolean withsub = false;

		//Main table have key -0 field
		if (len > 1) {
			for (int i = 1; i < len; i++) {
				if (doTotalLevel[i]) {
					withsub = true;
					break;
				}
			}
		}

		// 1 means detail only, 2 detail with subtotals, 3 subtotals only, and 0 neither.
		if (showDetail && !withsub)
			reportSortType = 1;
		else if (showDetail && withsub)
			reportSortType = 2;
		else if (!showDetail && withsub)
			reportSortType = 3;

		return reportSortType;
	}

	/**
	 * return report's Sequence Keys
	 * @param keyFieldName2 String[]     
	 * @param doTotalLevel boolean[]     
	 * @return String[]   
	 */
	@Override
	public String[] getReportSequenceKeys(String[] keyFieldName2, boolean[] doTotalLevel) {
		// Works on a clone so the caller's key array stays intact unless it is returned as is.
		String[] sequenceKeys = keyFieldName2.clone();
		int count = 0;
		int len = sequenceKeys.length;

		for (int i = 0; i < len; i++) {
			// Key i pairs with doTotalLevel[i + 1], so doTotalLevel must be at least one longer
			// than the keys. Keys [A,B] with levels [x,true,false] give [A,null].
			if (!doTotalLevel[i + 1]) {
				count++;
				//add make key(-2,-3..) to null //
				sequenceKeys[i] = null;
			}
		}

		//return unmodified keyFieldName2
		if (count == len)
			return keyFieldName2;

		return sequenceKeys;
	}

	/**
	 * 
	 * @param sqlstmt String     
	 * @param orderby_sql String 
	 * @return String   
	 */
	@Override
	public String resetOrderbySql(String sqlstmt, String orderby_sql) {
		// An empty or null ORDER BY fragment leaves the statement as it is.
		if (orderby_sql == null || orderby_sql.length() == 0)
			return sqlstmt;

		orderby_sql = orderby_sql.trim();
		// The first and last characters choose the mode: a leading comma adds keys, no comma at
		// either end replaces the ordering, and a trailing comma puts keys in front of the
		// existing ones.
		char fc = orderby_sql.charAt(0);
		char lc = orderby_sql.charAt(orderby_sql.length() - 1);
		int orderbyPos = sqlstmt.indexOf(" ORDER BY ");
		// If there is no ORDER BY, orderbyPos is -1, and String.indexOf treats a negative start as
		// 0, so the search covers the whole statement.
		int optPos = sqlstmt.indexOf(" OPTIMIZE FOR ", orderbyPos);

		if (fc == ',') {
			if (optPos >= 0) {
				// ", B DESC" goes in before OPTIMIZE FOR when that is present, otherwise at the
				// end.
				sqlstmt = mrcReplace(sqlstmt, " OPTIMIZE FOR ", orderby_sql + " OPTIMIZE FOR ");
			} else {
				sqlstmt += orderby_sql;
			}
		} else if (fc != ',' && lc != ',') {
			// With no ORDER BY but an OPTIMIZE FOR, the new clause is placed in front of OPTIMIZE
			// FOR.
			if (orderbyPos < 0 && optPos >= 0) {
				sqlstmt = sqlstmt.substring(0, optPos) + " ORDER BY " + orderby_sql + sqlstmt.substring(optPos);
			} else if (optPos >= 0) {
				// The old text from ORDER BY up to OPTIMIZE FOR is replaced with the new ORDER BY.
				sqlstmt = mrcReplace(sqlstmt, sqlstmt.substring(orderbyPos, optPos), " ORDER BY " + orderby_sql + " ");
			} else {
				// Otherwise everything from the old ORDER BY on is dropped and the new one is
				// appended.
				sqlstmt = (orderbyPos >= 0 ? sqlstmt.substring(0, orderbyPos) : sqlstmt) + " ORDER BY " + orderby_sql;
			}
		} else if (fc != ',' && lc == ',') {
			// "A ASC," is put right after ORDER BY, so existing keys X become "ORDER BY A ASC,X";
			// nothing changes when the statement has no ORDER BY.
			sqlstmt = mrcReplace(sqlstmt, "ORDER BY ", "ORDER BY " + orderby_sql);
		}

		return sqlstmt;
	}

	/**
	 *  get a condition string for sql select statement
	 * 
	 * @param index int  0-no key picking: 1-picking key
	 * @param fName String  key field name
	 * @param fValue String  key field value
	 * @param sortType String  key field sort type
	 * @param dataType int
	 * @return String   statement.
	 */
	@Override
	public String getConditionString(int index, String fName, String fValue, String sortType, int dataType, int isReadE,
			int isSLink, int rtndta, boolean caseSensitive) {
		// Only type code 0 is treated as numeric; isDate stays false, so every other code is
		// quoted.
		boolean isNumber = dataType == 0;
		boolean isDate = false;

		String sqout = "";

		String result = "";

		sqout = isNumber ? "" : isDate ? "" : "'";

		String tempValue = fValue;

		fName = getQuotedName(fName.trim());

		String notcaselL = "";
		String notcaselR = "";

		if (!caseSensitive) {
			notcaselL = "";
			notcaselR = "";
		}

		if (!isNumber && dataType == 1) {
			fName = notcaselL + fName + notcaselR;
		}

		// A condition is built when there is a value, or when isReadE is set even though the value
		// is empty.
		if (fValue != null && (fValue.length() > 0 || isReadE > 0)) {

			//number field is null//
			if (isReadE > 0 && isNumber && fValue.trim().length() == 0)
				return null;

			// Quoted values go through escapeLiteral, and numeric values are inserted as given.
			String litValue = sqout.length() > 0 ? escapeLiteral(fValue) : fValue;

			// A value starting with LIKE has its pattern taken from the text after LIKE. The
			// pattern is kept only if it is one quoted literal with doubled quotes, no
			// backslashes, optionally inside UPPER(...) and with an ESCAPE character. Anything
			// else loses its outer quotes, is escaped and quoted again, so LIKE PASSW% becomes
			// LIKE 'PASSW%'.
			if (fValue.trim().startsWith("LIKE")) {
				// special case: "LIKE 'PASSW%" or "LIKE PASSW"
				String pattern = fValue.substring(fValue.indexOf("LIKE") + 4).trim();
				// a mask built by prepareMaskString is a quoted literal already; other text is quoted here
				if (!pattern.matches("(UPPER\\('([^'\\\\]|'')*'\\)|'([^'\\\\]|'')*')( ESCAPE '[^'\\\\]')?")) {
					if (pattern.startsWith("'"))
						pattern = pattern.substring(1);
					if (pattern.endsWith("'"))
						pattern = pattern.substring(0, pattern.length() - 1);
					pattern = "'" + escapeLiteral(pattern) + "'";
				}
				result = fName + " LIKE " + notcaselL + pattern + notcaselR;

			} else if (isReadE == 0 && isSLink == 0) {
				if (dataType == 1) {
					result = fName + app.getRelation(index, sortType) + notcaselL + sqout + litValue + sqout + notcaselR;
				} else
					result = fName + app.getRelation(index, sortType) + sqout + litValue + sqout;
			} else if (isReadE > 0 && rtndta > 0) {
				// With rtndta 1 and a non-blank value an equality test is built; any other rtndta
				// value or a blank value gives an empty condition.
				if (tempValue.trim().length() > 0 && rtndta == 1) {
					if (isNumber || dataType != 1)
						result = fName + "=" + sqout + litValue + sqout;
					else
						result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;
				} else
					result = "";
			} else {
				// The remaining isReadE and isSLink cases always compare with equality.
				if (isNumber || dataType != 1)
					result = fName + "=" + sqout + litValue + sqout;
				else
					result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;
			}
		} else if (fValue == null) {
			result = null;
		}

		return result;
	}

	// escape a value for use inside a quoted MySQL string literal //
	private String escapeLiteral(String value) {
		// Backslashes are doubled because MySQL treats them as escapes inside string literals,
		// then single quotes are doubled: a\'b becomes a\\''b.
		return mrcReplace(mrcReplace(value, "\\", "\\\\"), "'", "''");
	}

	/**
	 * Create Mysql table,and insert data
	 * 
	 * @param connection Connection
	 * @param schema String          schema name 
	 * @param fileName String   table name
	 * @param fileDesc String   table description
	 * @param table String[][]  table data
	 * @param fieldName String[]   field name
	 * @param fieldLength int[]   field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]  data type
	 * @param fieldDescription String[]  field description
	 * @param toWrite boolean[]
	 * @param primaryKey String[]  primary key Field names
	 * @param replace int    0-ok  1-replace
	 */
	@Override
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, String[][] table,
			String[] fieldName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, int replace) {
		// The String[][] form calls the full overload with no primary key, dltTable 0 and the
		// given replace flag.
		createDBFile(connection, schema, fileName, fileDesc, table, fieldName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, false, 0, replace);
	}

	/**
	 * Create Mysql table,and set Key
	 * 
	 * @param connection Connection
	 * @param schema String          schema name 
	 * @param fileName String   table name
	 * @param fileDesc String   table description
	 * @param table String[][]  table data
	 * @param fName String[]   field name
	 * @param fieldLength int[]   field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]  data type
	 * @param fieldDescription String[]  field description
	 * @param toWrite boolean[]
	 * @param primaryKey String[]  primary key Field names
	 * @param setPrimaryKey boolean   is primary key
	 * @param dltTable int    0-create only  1-recreate existing table  2-drop only  3-drop then create
	 */
	@Override
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, String[][] table,
			String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey, int dltTable) {
		// Calls the full overload with replace 0, so existing rows are never deleted on this path.
		createDBFile(connection, schema, fileName, fileDesc, table, fName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, setPrimaryKey, dltTable, 0);
	}

	//use object type
	/**
	 * Create Mysql table,and insert data
	 * 
	 * @param connection Connection
	 * @param schema String          schema name 
	 * @param fileName String   table name
	 * @param fileDesc String   table description
	 * @param table Object  table data,String[][] or null
	 * @param fieldName String[]   field name
	 * @param fieldLength int[]   field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]  data type
	 * @param fieldDescription String[]  field description
	 * @param toWrite boolean[]
	 * @param primaryKey String[]  primary key Field names
	 * @param replace int    0-ok  1-replace
	 */
	@Override
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, Object table,
			String[] fieldName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, int replace) {
		// The Object form without key options uses setPrimaryKey false and dltTable 0.
		createDBFile(connection, schema, fileName, fileDesc, table, fieldName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, false, 0, replace);
	}

	/**
	 * Create Mysql table,and set Key
	 * 
	 * @param connection Connection
	 * @param schema String          schema name 
	 * @param fileName String   table name
	 * @param fileDesc String   table description
	 * @param table Object  table data,String[][] or null
	 * @param fName String[]   field name
	 * @param fieldLength int[]   field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]  data type
	 * @param fieldDescription String[]  field description
	 * @param toWrite boolean[]
	 * @param primaryKey String[]  primary key Field names
	 * @param setPrimaryKey boolean   is primary key
	 * @param dltTable int    0-create only  1-recreate existing table  2-drop only  3-drop then create
	 */
	@Override
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, Object table,
			String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey, int dltTable) {
		// Calls the full overload with replace 0.
		createDBFile(connection, schema, fileName, fileDesc, table, fName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, setPrimaryKey, dltTable, 0);
	}

	/**
	 * Create Mysql table,and set Key
	 * 
	 * @param connection Connection
	 * @param schema String          schema name 
	 * @param fileName String   table name
	 * @param fileDesc String   table description
	 * @param table Object  table data,String[][] or null
	 * @param fName String[]   field name
	 * @param fieldLength int[]   field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]  data type
	 * @param fieldDescription String[]  field description
	 * @param toWrite boolean[]
	 * @param primaryKey String[]  primary key Field names
	 * @param setPrimaryKey boolean   is primary key
	 * @param dltTable int    0-create only  1-recreate existing table  2-drop only  3-drop then create
	 * @param replace int    0-ok  1-replace
	 */
	@Override
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, Object table,
			String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey, int dltTable, int replace) {

		this.fName = fName;

		// A qualified name such as LIB.TAB or LIB/TAB overrides the schema argument; a separator
		// at position 0 is not treated as one.
		int pos = fileName.indexOf(".");
		if (pos < 0)
			pos = fileName.indexOf("/");
		if (pos > 0) {
			schema = fileName.substring(0, pos).trim();
			fileName = fileName.substring(pos + 1).trim();
		}

		schema = getQuotedName(schema);
		fileName = getQuotedName(fileName);
		// Both parts are quoted before they are joined, so every later DROP, DELETE and INSERT
		// uses the same quoted name.
		String tableName = schema + "." + fileName;

		// The CREATE text is built up front even on paths that only drop.
		String crtTableStmt = getCreateTableStatemet(tableName, fileDesc, fName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, setPrimaryKey);

		if (app.debug == 1)
			System.err.println("Create Table sql=" + crtTableStmt);

		// dltTable 2 only drops the table; 3 drops it and creates it again, then returns without
		// inserting any data.
		if (dltTable > 1) { //2-drop only, 3-drop then create
			doDropTable(connection, tableName, 0);

			if (dltTable == 2) {
				return;
			}

			createTable(connection, crtTableStmt, 1);
			return;
		}

		//check and create if not exist
		boolean isNewTable = !checkTableExists(connection, tableName);

		if (isNewTable)
			createTable(connection, crtTableStmt, 0);

		// dltTable 1 drops an existing table and creates it again; a table just created is left as
		// it is.
		if (dltTable == 1) {
			if (!isNewTable) { //if table already exists, recreate it, then insert data //
				doDropTable(connection, tableName, 0);
				createTable(connection, crtTableStmt, 1);
			}
		} else {
			// With replace 1 and data supplied, an existing table is emptied before new rows are
			// inserted.
			if (!isNewTable && replace == 1 && table != null) // if table already exists, remove all records //
				deleteRecords(connection, tableName);
		}

		// Rows are inserted only when the data is a String[][]; a null or any other object leaves
		// the table empty.
		if (table instanceof String[][])
			insertRecords(connection, (String[][]) table, tableName, toWrite, dataType);

	}

	/**
	 * Builds "CREATE TABLE s.t (col defs, PRIMARY KEY(a,b) )" from the column definitions and,
	 * when asked, the key list.
	 */
	public String getCreateTableStatemet(String tableName, String fileDesc, String[] fName, int[] fieldLength,
			int[] decimalLength, int[] dataType, String[] fieldDescription, boolean[] toWrite, String[] primaryKey,
			boolean setPrimaryKey) {

		String crtTableStmt = "";
		int i = 0;

		// Create Table statement //
		crtTableStmt += "CREATE TABLE " + tableName + " (";

		crtTableStmt += getColumnDefinition(fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite);

		if (setPrimaryKey) {
			int len = 0;

			// Key names are counted up to the first null, so a key array padded with nulls at the
			// end is accepted.
			for (i = 0; i < primaryKey.length && primaryKey[i] != null; i++) {
				len++;
			}
			// The PRIMARY KEY clause is added only when setPrimaryKey is set and at least one key
			// name exists.
			if (len > 0) {
				crtTableStmt += ", PRIMARY KEY(";

				for (i = 0; i < len; i++) {
					crtTableStmt += getQuotedName(primaryKey[i]);
					if (i < len - 1)
						crtTableStmt += ",";
				}

				crtTableStmt += ")";
			}
		}

		crtTableStmt += " )";

		return crtTableStmt;
	}

	/**
	 * Get Insert Statement 
	 * @param table String[][]
	 * @param schema String
	 * @param tableName String
	 * @param toWrite boolean[]
	 * @param dataType int[]
	 * @return
	 */
	@Override
	public String getInsertStatement(String[][] table, String schema, String tableName, boolean[] toWrite,
			int[] dataType) {
		// The column count comes from the first row, so the grid must have at least one row.
		int cols = table[0].length;
		if (schema != null && schema.length() > 0)
			tableName = schema + "." + tableName;

		// No column list is written, so the written columns must match the table's column order.
		String insertStatement = "INSERT INTO " + tableName + " VALUES(";

		// one placeholder per written column
		for (int j = 0; j < cols; j++) {
			// Three columns with toWrite [true,false,true] give "?, ?, ", which after trimming
			// becomes "VALUES(?, ?)".
			if (toWrite[j])
				insertStatement = insertStatement + "?, ";
		}
		insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
		insertStatement = insertStatement + ")";

		if (app.debug == 1)
			System.err.println("Insert Record sql=" + insertStatement);

		return insertStatement;
	}

	/**
	 * Create Mysql table
	 * @param conn Connection
	 * @param stmt String  create Table statement
	 * @return boolean
	 */
	@Override
	public boolean createTable(Connection conn, String stmt, int afterdrop) {
		boolean result = true;

		try {
			Statement ostmt = conn.createStatement();
			if (ostmt.execute(stmt)) {
				ostmt.close();
			}

			if (app.debug == 1)
				System.err.println("New table has been created(" + stmt + ")");
		} catch (SQLException e) {
			// A failure is logged to pw when it is set, otherwise to stderr, and reported as false
			// instead of being thrown.
			if (pw == null)
				System.err.println("create table failed-" + e);
			else
				pw.println("create table failed-" + e);
			result = false;
		}

		return result;
	}

	/**
	 * Delete Mysql table
	 * 
	 * @param conn Connection
	 * @param tableName String  tablen names
	 */
	@Override
	public void doDropTable(Connection conn, String tableName, int debug) {
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DROP TABLE " + tableName);

			// A successful drop is logged only in debug mode and only when pw is set.
			if (debug == 1 || app.debug == 1) {
				if (pw != null)
					pw.println("doDropTable(" + tableName + ")-OK");
			}

			ostmt.close();
		} catch (SQLException e) {
			// Drop errors, for example a missing table, are only logged, so createDBFile goes on
			// to create the table.
			if (pw != null)
				pw.println("doDropTable(" + tableName + ")-" + e);
			else
				System.err.println("doDropTable(" + tableName + ")-" + e);
		}
	}

	// table exists if a select on it succeeds //
	boolean checkTableExists(Connection connection, String tableName) {
		// Any SQLException, whatever its cause, counts as the table not existing.
		boolean exist = true;
		try {
			PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
			exist = pstmt.execute();
			pstmt.close();
		} catch (SQLException e) {
			exist = false;
		}
		return exist;
	}

	/**
	 * Delete Mysql records
	 * 
	 * @param conn Connection
	 * @param tableName String  table name
	 */
	public void deleteRecords(Connection conn, String tableName) {
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DELETE FROM " + tableName);

			// debug here is the inherited field, checked together with app.debug.
			if (debug == 1 || app.debug == 1) {
				if (pw != null)
					pw.println("deleteRecords(" + tableName + ")-OK");
			}

			ostmt.close();
		} catch (SQLException e) {
			// Errors are logged only to pw; with no pw set they are silently dropped.
			if (pw != null)
				pw.println("deleteRecords(" + tableName + ")-" + e);
		}
	}

	/**
	 * insert records by PreparedStatement to Mysql
	 * 
	 * @param table String[][]  Record Data
	 * @param clobs Clob[]
	 * @param ostmt PreparedStatement  Statement
	 * @param toWrite boolean[]
	 * @param dataType int[]           field's DataType 
	 * @return boolean
	 */
	@Override
	public boolean insertOneRecord(String[][] table, Clob[] clobs, PreparedStatement ostmt, boolean[] toWrite,
			int[] dataType) {

		// The same prepared statement is executed once per row; parameters are set afresh for each
		// row.
		int rows = table.length;
		int cols = table[0].length;

		String tsv;
		try {
			for (int i = 0; i < rows; i++) {
				// k counts only written columns, so parameter numbers stay packed even when
				// toWrite skips columns.
				int k = 1; //k as column_index of PreparedStatement//
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						// data source may have blanks before and behind the field
						tsv = table[i][j].trim();

						// Code 10 is set as trimmed text, while the default case sends the
						// original untrimmed cell.
						switch (dataType[j]) {
						case 10:
							ostmt.setString(k, tsv);
							break;
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 26:
							// A blank date becomes 1900-01-01; otherwise the value is converted to
							// target code 24, and Date.valueOf needs the yyyy-[m]m-[d]d form.
							if (tsv.length() == 0)
								tsv = "1900-01-01";
							else
								tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
							ostmt.setDate(k, Date.valueOf(tsv));
							break;
						case 30:
						case 31:
						case 32:
							// A blank time becomes 00:00:00; otherwise it is converted to target
							// code 30, and Time.valueOf needs hh:mm:ss.
							if (tsv.length() == 0)
								tsv = "00:00:00";
							else
								tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
							ostmt.setTime(k, Time.valueOf(tsv));
							break;
						case 40:
							// A blank timestamp gets a fixed default; otherwise it is converted to
							// target code 40, and Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with
							// optional fractions.
							if (tsv.length() == 0)
								tsv = "1900-01-10 00:00:00.000000";
							else
								tsv = getDefaultDatetime(tsv, dataType[j], 40, h_offset);
							ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
							break;
						default:
							ostmt.setString(k, table[i][j]);
						}
						k++;
					} //toWrite
				} //for j
				ostmt.execute();
			} //for i

		} catch (SQLException e) {
			if (pw != null)
				pw.println("insertRecords int table--" + e);
			else
				System.err.println("insertOneRecord into DB(" + app.driverIndex + ")-" + e);

			// The first failing row stops the loop and returns false; rows already executed are
			// not undone here.
			return false;
		}

		return true;
	}

	/**
	 * insert records by PreparedStatement to Mysql
	 * 
	 * @param conn Connection
	 * @param table String[][] Statement
	 * @param tableName String    table name
	 * @param toWrite boolean
	 * @param dataType int           field's DataType 
	 */
	@Override
	public void insertRecords(Connection conn, String[][] table, String tableName, boolean[] toWrite, int[] dataType) {
		int rows = table.length;
		int cols = table[0].length;

		String tsv;

		// The INSERT text is built the same way as in getInsertStatement, without a schema prefix
		// and with no column list.
		String prestmt = "INSERT INTO " + tableName + " VALUES(";

		for (int j = 0; j < cols; j++) {
			if (toWrite[j])
				prestmt = prestmt + "?, ";
		}
		prestmt = prestmt.substring(0, prestmt.length() - 2) + ")";

		try {
			PreparedStatement ostmt = conn.prepareStatement(prestmt);
			for (int i = 0; i < rows; i++) {
				int k = 1; //k as column_index of PreparedStatement//
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						// data source may have blanks before and behind the field
						tsv = table[i][j].trim();

						// Dates and times are sent as strings rather than Date or Time objects;
						// codes 10 and 40 fall to the default and send the original cell
						// untrimmed.
						switch (dataType[j]) {
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 26:
							if (tsv.trim().length() == 0)
								tsv = "1900-01-01";
							else
								tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
							ostmt.setString(k, tsv);
							break;
						case 30:
						case 31:
						case 32:
							if (tsv.trim().length() == 0)
								tsv = "00:00:00";
							else
								tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
							ostmt.setString(k, tsv);
							break;
						default:
							ostmt.setString(k, table[i][j]);
						}
						k++;
					} //toWrite
				} //for j
				ostmt.execute();
			} //for i
			ostmt.close();
		} //try
		catch (SQLException e) {
			// Errors are logged together with the statement text; pw output carries <br> prefixes,
			// and nothing is rethrown.
			if (pw == null) {
				System.err.println("insertRecords int table--" + e);
				System.err.println("its statement--" + prestmt);
			} else {
				pw.println("<br>insertRecords int table--" + e);
				pw.println("<br>its statement--" + prestmt);
			}
		}
	}

	/**
	 * get field Definition Statement for "CREATE TABLE"
	 * 
	 * @param fName String[] field name
	 * @param fieldLength int[] field length
	 * @param decimalLength int[]   decimal length
	 * @param dataType int[]         DataType
	 * @param fieldDescription String[]   field description
	 * @param toWrite boolean[]
	 * @return String
	 */
	@Override
	public String getColumnDefinition(String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType,
			String[] fieldDescription, boolean[] toWrite) {
		String result = "";
		int len = fName.length;

		// Each written column yields "<quoted name> <type>, ", so fields A (code 1, length 10) and
		// B (code 0, 9,2) give "<A> CHAR (10), <B> DECIMAL (9,2)".
		for (int i = 0; i < len; i++) {
			if (toWrite[i])
				result += getQuotedName(fName[i]) + " "
						+ getDataTypeDef(fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i]) + ", ";
		}
		// Removes the trailing ", " whenever the name array is non-empty.
		if (len > 0)
			result = result.substring(0, result.length() - 2);

		return result;
	}

	/**
	 * get data type definition for Mysql
	 * 
	 * @param fieldLength int field length
	 * @param decimalLength int   decimal length
	 * @param dataType int         DataType
	 * @param fieldDescription String   field description
	 * @return String
	 */
	@Override
	public String getDataTypeDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";

		switch (dataType) {
		case 0:
			// Code 0 becomes DECIMAL(length, decimals), so 9 and 2 give "DECIMAL (9,2)".
			result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "CHAR (" + fieldLength + ")";
			break;
		case 10:
			result += "TEXT ";
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			result += "DATE";
			break;
		case 30:
		case 31:
		case 32:
			result += "TIME";
			break;
		case 40:
			result += "TIMESTAMP";
			break;
		// Unknown codes fall back to CHAR of the given length, like code 1.
		default:
			result += "CHAR (" + fieldLength + ")";
			break;
		}

		return result;
	}

	/**
	 * @param type int  DB DATE field's dataType
	 * @param fName String    DB Field name
	 * @param from int     from date
	 * @param upto int     to date
	 * @param what int   0-condition statement, 1- field Statement
	 * @param mrcDTfmt String    "yyyymdd format"
	 * @return String
	 */
	@Override
	public String getCalendarSqlStr_byField(int driverType, int type, String fName, int from, int upto, int what,
			String mrcDTfmt) {
		String conditionStr = null;

		// The field is quoted once, and every expression below is built from the quoted name.
		fName = getQuotedName(fName);
		// Type 0 means the date is held in a numeric field: LPAD pads it with zeros to a fixed
		// width, and 1-based SUBSTRING slices pull out the parts.
		if (type == 0) { //numeric field holding a date //
			if (mrcDTfmt.equals("mmddyy")) {
				// For mmddyy, 11523 pads to 011523, and slices 5,2 then 1,2 then 3,2 give 23, 01
				// and 15, so the expression is (23+40)*10000+100+15 = 630115, compared BETWEEN the
				// getYMD values of from and upto.
				if (what == 0) {
					conditionStr = "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED)*100 + " + "CAST( SUBSTRING(LPAD("
							+ fName + ",6,0) ,3,2) AS UNSIGNED) " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					// With what 1 the result is two select columns: JIANHUA1 without the +40
					// (230115 in the example) and JIANHUA2 with it (630115).
					conditionStr = //field-YYMMDD 
							"CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)*10000 + "//YY
									+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED)*100 + " //MM
									+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED) AS JIANHUA1," //DD
									+ "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 + "
									+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED)*100 + "
									+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("yymmdd")) {
				if (what == 0) {
					conditionStr = "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED)+40)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED) " + "BETWEEN "
							+ getYMD(from, mrcDTfmt, false) + " AND " + getYMD(upto, mrcDTfmt, false);
				} else {
					// For yymmdd, JIANHUA1 is the whole padded six-digit value as a number, and
					// JIANHUA2 adds 40 to the first two digits before rebuilding the value.
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,6) AS UNSIGNED) AS JIANHUA1,"
							+ "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED)+40)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED) AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (what == 0) {
					conditionStr = "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED) " + "BETWEEN "
							+ getYMD(from, mrcDTfmt, false) + " AND " + getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED) AS JIANHUA1,"
							+ "(CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",6,0) ,1,2) AS UNSIGNED) AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (what == 0) {
					// For mmddyyyy, 1152023 pads to 01152023 and becomes 2023*10000+1*100+15 =
					// 20230115.
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,5,4) AS UNSIGNED)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,1,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,3,2) AS UNSIGNED) " + "BETWEEN "
							+ getYMD(from, mrcDTfmt, false) + " AND " + getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,5,4) AS UNSIGNED)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,1,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (what == 0) {
					// For yyyymmdd the stored number is compared directly with no slicing.
					conditionStr = fName + " " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = fName + " AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (what == 0) {
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,5,4) AS UNSIGNED)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,1,2) AS UNSIGNED) " + "BETWEEN "
							+ getYMD(from, mrcDTfmt, false) + " AND " + getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,5,4) AS UNSIGNED)*10000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,3,2) AS UNSIGNED)*100 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",8,0) ,1,2) AS UNSIGNED) " + "AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("yyddd")) {
				if (what == 0) {
					conditionStr = fName + " " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					// For yyddd, 23032 gives JIANHUA1 23032 and JIANHUA2 (23+40)*1000+32 = 63032.
					conditionStr = fName + " AS JIANHUA1,"
							+ "(CAST( SUBSTRING(LPAD(" + fName + ",5,0) ,1,2) AS UNSIGNED)+40)*1000 + "
							+ "CAST( SUBSTRING(LPAD(" + fName + ",5,0) ,3,3) AS UNSIGNED) AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("yyyyddd")) {
				if (what == 0) {
					// yyyyddd, cyymmdd and cyyddd are compared as stored; only the getYMD bounds
					// depend on the format.
					conditionStr = fName + " " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = fName + " AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (what == 0) {
					conditionStr = fName + " " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = fName + " AS JIANHUA2";
				}
			} // if //
			else if (mrcDTfmt.equals("cyyddd")) {
				if (what == 0) {
					conditionStr = fName + " " + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
							+ getYMD(upto, mrcDTfmt, false);
				} else {
					conditionStr = fName + " AS JIANHUA2";
				}
			} // if //
		} // if //
		else {
			// DATE-mapped codes and code 40 build YEAR*10000+MONTH*100+DAY, so 2023-01-15 gives
			// 20230115; from and upto are used directly without getYMD.
			switch (type) {
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 40:
				if (what == 0) {
					conditionStr = "YEAR(" + fName + ")*10000 + " + "MONTH(" + fName + ")*100 + " + "DAY(" + fName + ") "
							+ "BETWEEN  " + from + " AND " + upto;
				} else if (what == 1) {
					conditionStr = "YEAR(" + fName + ")*10000 + " + "MONTH(" + fName + ")*100 + " + "DAY(" + fName
							+ ") AS JIANHUA2";
				}
				break;
			}
		} // if //

		// An unrecognised format, an unlisted type code, or a what value other than 0 or 1 for
		// date columns leaves the result null.
		return conditionStr;
	}
}
