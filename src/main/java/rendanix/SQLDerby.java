/*
 * Builds SELECT, INSERT, UPDATE and DELETE statements as concatenated strings. The three SELECT
 * builders form a SELECT ... FROM prefix and pass it to getNewSqlStatement, which adds the key
 * conditions and an ORDER BY. The INSERT, UPDATE and DELETE builders write the table as
 * lName.tName. Updates and deletes always find rows through the fields flagged in dKey and never
 * read the result set or the positioned flag. Values with a positive dType are quoted through
 * literal, and every result goes through MrcUtilComm.qtpound and qtpound2 and is printed before it
 * is returned.
 */
package rendanix;

import java.sql.Connection;
import java.sql.ResultSet;

import mrc.common.MrcUtilComm;

public class SQLDerby extends AbstractSQL0 {
	@Override
	public String getSqlStatement2(int DBType, String[] selectedFields, int[] dataType, String tableName,
	        String[] fieldConditions, String[] keyFieldName, String[] keyConditions, String[] sortType,
	        String table_names, int table_index) {
		// A non-blank table_names list replaces tableName with its table_index-th entry (counting
		// from 1) plus the alias getTableAlias("T", table_index). Otherwise tableName is used as
		// given.
		if (table_names != null && table_names.trim().length() != 0) {
			String[] tables = getTokens(table_names.trim(), ",");
			tableName = tables[table_index - 1] + " " + getTableAlias("T", table_index);
		}
		String result = "SELECT";

		// The select list stops at the first null field.
		for (int i = 0; i < selectedFields.length; i++) {
			if (selectedFields[i] == null) {
				break;
			}
			if (i > 0)
				result = result + ",";
			result = result + " " + selectedFields[i];
		}
		result = result + " FROM " + tableName.trim() + " ";

		boolean needWhere = true;
		// All fieldConditions entries are trimmed into one WHERE (...) and must be non-null. After
		// this, key conditions are joined with AND.
		if (fieldConditions != null) {
			needWhere = false;
			result = result + "WHERE (";
			for (int i = 0; i < fieldConditions.length; i++) {
				result = result + fieldConditions[i].trim() + " ";
			}
			result = result + ") ";
		}
		// size counts the non-null key names, and the first size entries are copied, so those
		// names must come before any nulls.
		int size = 0;
		for (int i = 0; i < keyFieldName.length; i++) {
			if (keyFieldName[i] != null) {
				size++;
			}
		}
		String[] tempkeyFieldName = new String[size];
		String[] tempsortType = null;

		if (sortType == null) {
			tempsortType = new String[size];
			for (int i = 0; i < tempkeyFieldName.length; i++) {
				tempsortType[i] = "";
			}
		}

		for (int i = 0; i < tempkeyFieldName.length; i++) {
			tempkeyFieldName[i] = keyFieldName[i];
		}

		return getNewSqlStatement(DBType, needWhere, result, keyConditions, tempkeyFieldName, sortType);
	}

	@Override
	public String getAddSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue,
	        int[] dType) {
		String sql = "INSERT INTO ";
		// The table is qualified with lName, so table T in library L is written as L.T.
		sql = sql + lName + ".";
		sql = sql + tName + "(";
		for (int i = 0; i < fName.length; i++) {
			sql = sql + fName[i] + ", ";
		}
		sql = sql.substring(0, sql.length() - 2) + ")  ";
		sql = sql + "VALUES(";
		// A positive dType quotes the value. A blank value with dType 0 is replaced by "0" in the
		// caller's array before it is written.
		for (int i = 0; i < fValue.length; i++) {
			String quote = (dType[i] > 0) ? "'" : "";
			if (fValue[i].trim().length() == 0 && dType[i] == 0)
				fValue[i] = "0";

			sql = sql + literal(fValue[i], quote) + ", ";
		}
		sql = sql.substring(0, sql.length() - 2) + ")  ";
		sql = MrcUtilComm.qtpound(sql, 0);
		sql = MrcUtilComm.qtpound2(sql, 0);
		System.out.println("Add sql=" + sql);
		return sql;
	}

	@Override
	public String getUpdateSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue,
	        int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		String sql = "UPDATE ";
		sql = sql + lName + ".";
		sql = sql + tName + " SET ";
		int count = 0;
		// Only non-key fields are SET, so if every field is a key, null is returned.
		for (int i = 0; i < fName.length; i++) {
			String quote = (dType[i] > 0) ? "'" : "";
			if (!dKey[i]) {
				count++;
				if (fValue[i].trim().length() == 0 && dType[i] == 0)
					fValue[i] = "0";

				sql = sql + fName[i] + "=" + literal(fValue[i], quote) + ", ";
			}
		}
		if (count == 0)
			return null;

		sql = sql.substring(0, sql.length() - 2);
		// positioned updates are not used here; always match on key fields
		positioned = false;
		// Key fields build the WHERE clause. A blank key becomes "0" for dType 0 and a single
		// space for dType 1. Keys ID="" (dType 0) and CODE="B" (dType 1) give ID=0 AND CODE='B'.
		String where = "";
		for (int i = 0; i < fName.length; i++) {
			String quote = (dType[i] > 0) ? "'" : "";
			if (dKey[i]) {
				if (fValue[i].trim().length() == 0)
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] == 1)
						fValue[i] = " ";
				where = where + fName[i] + "=" + literal(fValue[i], quote) + " AND ";
			}
		}
		// With no key field, null is returned rather than an UPDATE with no row filter. The
		// 4-character cut removes the final "AND ".
		if (where.length() == 0) return null;
		if (where.length() > 0) {
			where = where.substring(0, where.length() - 4);
			sql = sql + " WHERE " + where;
		}

		sql = MrcUtilComm.qtpound(sql, 0);
		sql = MrcUtilComm.qtpound2(sql, 0);
		System.out.println("Update sql=" + sql);
		return sql;
	}

	@Override
	public String getDeleteSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue,
	        int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
		// Deletes ignore rs and positioned and always match on the dKey fields, returning null
		// when none is flagged.
		String sql = "DELETE FROM ";
		sql = sql + lName + ".";
		sql = sql + tName;
		String where = "";
		for (int i = 0; i < fName.length; i++) {
			String quote = (dType[i] > 0) ? "'" : "";
			if (dKey[i]) {
				if (fValue[i].trim().length() == 0)
					if (dType[i] == 0)
						fValue[i] = "0";
					else if (dType[i] == 1)
						fValue[i] = " ";
				where = where + fName[i] + "=" + literal(fValue[i], quote) + " AND ";
			}
		}
		if (where.length() == 0) return null;
		if (where.length() > 0) {
			where = where.substring(0, where.length() - 4);
			sql = sql + " WHERE " + where;
		}

		sql = MrcUtilComm.qtpound(sql, 0);
		sql = MrcUtilComm.qtpound2(sql, 0);
		System.out.println("delete sql=" + sql);

		return sql;
	}

	@Override
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName,
	        String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation,
	        String dbName, String table_names, String temp) {

		String select = "SELECT";
		String from = "FROM";
		String newsqlStatement = "";
		int i = 0;

		newsqlStatement = newsqlStatement + select;
		// Calculated fields are skipped, and a comma is added only once something besides "SELECT"
		// has been written.
		for (i = 0; i < fieldName.length; i++) {
			if (isCalculation[i])
				continue;
			if (!newsqlStatement.equals(select))
				newsqlStatement = newsqlStatement + ",";
			newsqlStatement = newsqlStatement + " " + fieldName[i].trim();
		}
		newsqlStatement = newsqlStatement + " " + from;

		// The loop bound is libName.length but only tableName entries are written, so both arrays
		// must be at least that long.
		for (i = 0; i < libName.length; i++) {
			if (i > 0)
				newsqlStatement = newsqlStatement + ",";
			newsqlStatement = newsqlStatement + " " + tableName[i].trim();
		}

		return getNewSqlStatement(DBType, true, newsqlStatement, condition, keyFieldName, sortType);
	}

	@Override
	public String getSqlStatement1(int DBType, String[] selectedFields, int[] dataType, boolean[] isCalculation,
	        String primaryTable, boolean isJoined, String[] joinedTables, String joinType, String[] joinConditions,
	        String[] fieldConditions, String[] keyFieldName, String[] keyConditions, String[] sortType,
	        String table_names) {

		// The first listed table becomes the primary with alias T01, and each further one is
		// written into the caller's joinedTables at i-1 with alias getTableAlias("T", i+1).
		// Without table_names, both are used unchanged.
		if (table_names != null && table_names.trim().length() != 0) {
			String[] tables = getTokens(table_names.trim(), ",");
			primaryTable = tables[0] + " " + "T01";
			for (int i = 1; i < tables.length; i++) {
				joinedTables[i - 1] = tables[i] + " " + getTableAlias("T", i + 1);
			}
		}
		String result = "SELECT";

		for (int i = 0; i < selectedFields.length; i++) {
			if (i > 0)
				result = result + ",";
			result = result + " " + selectedFields[i];
		}
		result = result + " FROM " + primaryTable.trim() + " ";

		// Each join pairs joinedTables[i] with joinConditions[i] after the trimmed joinType.
		if (isJoined) {
			for (int i = 0; i < joinedTables.length; i++) {
				result = result + joinType.trim() + " " + joinedTables[i].trim() + " ON " + joinConditions[i].trim()
				        + " ";
			}
		}
		boolean needWhere = true;
		// Empty entries are skipped. If all of them are empty, needWhere stays true and no WHERE
		// is written here.
		if (fieldConditions != null) {
			String result1 = "";
			for (int i = 0; i < fieldConditions.length; i++) {
				if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
					result1 = result1 + fieldConditions[i].trim() + " ";
					needWhere = false;
				}
			}
			// A trailing connector is trimmed: "X=1 AND" drops 4 characters and "X=1 OR" drops 3,
			// each leaving X=1.
			result1 = result1.trim();
			if (result1.endsWith("AND")) {
				result1 = result1.substring(0, result1.length() - 4);
			}
			if (result1.endsWith("OR")) {
				result1 = result1.substring(0, result1.length() - 3);
			}
			if (!needWhere) {
				result = result + "WHERE (" + result1 + ") ";
			}
		}
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, keyFieldName, sortType);

	}

	/**
	 * Doubles any single quotes inside the value and wraps it in the quote, so It's becomes
	 * 'It''s'. With no quote, the value is returned as it is.
	 */
	private static String literal(String value, String quote) {
		if (quote.length() == 0)
			return value;
		return quote + value.replace("'", "''") + quote;
	}

	/**
	 * Passes 0 as DBType, and the method it calls never reads DBType.
	 */
	String getNewSqlStatement(boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName,
	        String[] sortType) {
		return getNewSqlStatement(0, needWhere, newsqlStatement, condition, keyFieldName, sortType);
	}

	String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, String[] condition,
	        String[] keyFieldName, String[] sortType) {
		String where = "WHERE";
		String orderby = "ORDER BY";

		int i = 0;
		String wherePhase = "";

		// Conditions are used only if the first one is non-empty. The phrase starts with WHERE, or
		// with AND when a WHERE (...) already exists.
		if (condition != null && condition[0] != null && condition[0].length() > 0) {
			if (needWhere)
				wherePhase = wherePhase + " " + where;
			else
				wherePhase = wherePhase + " AND";
			for (i = 0; i < condition.length; i++) {
				if (condition[i] != null && condition[i].length() > 0) {
					if (i > 0)
						wherePhase = wherePhase + " AND";
					wherePhase = wherePhase + " " + condition[i].trim();
				}
			}
		}
		newsqlStatement = newsqlStatement + wherePhase;

		// Any key names produce an ORDER BY, with sortType[i] added when sortType is given.
		if (keyFieldName != null && keyFieldName.length > 0) {
			newsqlStatement = newsqlStatement + " " + orderby;
			String[] orderbyPhase1 = new String[keyFieldName.length];
			String[] orderbyPhase2 = new String[keyFieldName.length];
			// When conditions exist, keys found as text in the WHERE phrase sort first. For
			// example, keys {NAME, CITY} with condition CITY='X' give ORDER BY CITY, NAME.
			if (wherePhase.length() > 0) {
				int kk = 0;
				int ll = 0;
				for (i = 0; i < keyFieldName.length; i++) {
					String sort = sortType == null ? "" : " " + sortType[i];
					if (wherePhase.indexOf(keyFieldName[i].trim()) >= 0) {
						orderbyPhase1[kk++] = " " + keyFieldName[i].trim() + sort;
					} else {
						orderbyPhase2[ll++] = " " + keyFieldName[i].trim() + sort;
					}
				}
				for (i = 0; i < kk; i++) {
					if (i > 0)
						newsqlStatement = newsqlStatement + ",";
					newsqlStatement = newsqlStatement + orderbyPhase1[i];
				}
				if (kk > 0 && ll > 0)
					newsqlStatement = newsqlStatement + ",";

				for (i = 0; i < ll; i++) {
					if (i > 0)
						newsqlStatement = newsqlStatement + ",";
					newsqlStatement = newsqlStatement + orderbyPhase2[i];
				}
			} else {
				// With no conditions the keys keep their order. The loop leaves i on the last key,
				// which is written without a trailing comma.
				for (i = 0; i < keyFieldName.length - 1; i++) {
					newsqlStatement = newsqlStatement + " " + keyFieldName[i].trim()
					        + (sortType == null ? "" : " " + sortType[i]) + ",";
				}
				newsqlStatement = newsqlStatement + " " + keyFieldName[i].trim()
				        + (sortType == null ? "" : " " + sortType[i]);
			}
		}

		// No row-count clause is added here before the two MrcUtilComm passes.
		newsqlStatement = MrcUtilComm.qtpound(newsqlStatement, 0);
		newsqlStatement = MrcUtilComm.qtpound2(newsqlStatement, 0);
		System.out.println("sql=" + newsqlStatement);

		return newsqlStatement;
	}

}
