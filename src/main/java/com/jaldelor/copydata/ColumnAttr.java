/*
 * Captures per-column JDBC metadata (name, type code, precision, scale, display size, type name
 * and nullability) from a result set and uses it in two ways. compareTables checks whether two
 * column lists match, position by position, on name and type code. columnString renders the list
 * as the column-definition part of a CREATE TABLE for a target platform. CopyTable reads the lists
 * through columnAttr from a source and a target result set, then either compares them or builds
 * the target table from the source list. The fields are public and are filled directly after
 * construction.
 */
package com.jaldelor.copydata;

import com.jaldelor.sqlstmt.Delimiter;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

public class ColumnAttr {
	public int type;
	/**
	 * Reported by getPrecision; columnString uses it for NUMERIC and DECIMAL definitions, while
	 * NUMBER columns use the display size instead.
	 */
	public int presision;
	public int scale;
	public String name;
	public int columnDisplaySize;
	public String colTypeName;
	/**
	 * Holds the ResultSetMetaData.isNullable code; only 0 (no nulls) makes columnString add NOT
	 * NULL, and nullable or unknown codes add nothing.
	 */
	public int colNullable;

	public ColumnAttr(int type, int presision, int scale) {
		this.type = type;
		this.presision = presision;
		this.scale = scale;
	}

	/**
	 * Returns null for a null result set. On an SQLException the stack trace is printed and the
	 * columns read so far are returned, so callers get a partial or empty list rather than an
	 * exception. JDBC column i lands at list index i-1, so the list is 0-based.
	 */
	public static List<ColumnAttr> columnAttr(ResultSet rs) {
		if (rs == null) {
			return null;
		}

		List<ColumnAttr> colAttrs = new ArrayList<ColumnAttr>();

		try {
			ResultSetMetaData metaData = rs.getMetaData();
			int cols = metaData.getColumnCount();

			for (int i = 1; i <= cols; i++) {
				String name = metaData.getColumnName(i);
				int dspsize = metaData.getColumnDisplaySize(i);
				int type = metaData.getColumnType(i);
				int scale = metaData.getScale(i);
				int presision = metaData.getPrecision(i);
				String colTypeName = metaData.getColumnTypeName(i);

				ColumnAttr colattr = new ColumnAttr(type, presision, scale);
				colattr.name = name;
				colattr.columnDisplaySize = dspsize;
				colattr.colTypeName = colTypeName;

				colattr.colNullable = metaData.isNullable(i);

				colAttrs.add(colattr);
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}

		return colAttrs;
	}

	/**
	 * Compares by position only, so the same columns in a different order count as different.
	 * Names match case-insensitively, and type names, precision, scale and nullability are
	 * ignored; for example [ID INTEGER] against [id INTEGER] gives TABLES_SAME.
	 */
	public static CopyTable.TABLE_STATUS compareTables(List<ColumnAttr> cols1, List<ColumnAttr> cols2) {
		if (cols1.size() != cols2.size()) {
			return CopyTable.TABLE_STATUS.TABLES_DIFFERENT;
		}
		for (int i = 0; i < cols1.size(); i++) {
			ColumnAttr col1 = cols1.get(i);
			ColumnAttr col2 = cols2.get(i);
			if (!col1.name.equalsIgnoreCase(col2.name) || col1.type != col2.type) {
				return CopyTable.TABLE_STATUS.TABLES_DIFFERENT;
			}
		}
		return CopyTable.TABLE_STATUS.TABLES_SAME;
	}

	/**
	 * Each column becomes its delimited name, a type clause, an optional NOT NULL and a trailing
	 * ", ". For example, a non-nullable column whose type name is NUMBER, with display size 10 and
	 * scale 2, yields its name followed by NUMERIC(10,2) NOT NULL.
	 */
	public static String columnString(int dbtypeTo, List<ColumnAttr> cols) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < cols.size(); i++) {
			ColumnAttr col = cols.get(i);
			String name0 = col.name;

			// The delimiter pair depends on the target platform: deli[0] opens the name and
			// deli[1] closes it.
			String[] deli = Delimiter.delimiters(dbtypeTo);
			String name = deli[0] + name0 + deli[1];
			String colName = col.colTypeName;

			colName = (colName == null) ? "" : colName;
			sb.append(name);
			int type = col.type;
			int scale = col.scale;
			int presision = col.presision;
			int dspsize = col.columnDisplaySize;

			// The type name is checked before the JDBC type code, so NUMBER columns take the
			// display size as precision; a negative scale is clamped to 0.
			if (colName.equals("NUMBER")) {
				scale = scale < 0 ? 0 : scale;
				sb.append(" NUMERIC(" + dspsize + "," + scale + ")");
			}
			else if (type == Types.CHAR) {
				sb.append(" CHAR(" + dspsize + ")");
			}
			else if (type == Types.BLOB || type == Types.BINARY) {
				// BLOB and BINARY columns get the same VARCHAR(display size) clause as VARCHAR.
				sb.append(" VARCHAR(" + dspsize + ")");
			}
			else if (type == Types.VARCHAR) {
				sb.append(" VARCHAR(" + dspsize + ")");
			}
			else if (type == Types.LONGVARCHAR || type == Types.CLOB) {
				// For long text, MySQL, SQL Server and PostgreSQL get text, the listed DB2,
				// Oracle, Progress and Derby targets get CLOB, and any other platform gets
				// VARCHAR(display size).
				if (dbtypeTo == Platform.MYSQL || dbtypeTo == Platform.MS_SQL_SERVER || dbtypeTo == Platform.POSTGRESQL) {
					sb.append(" text");
				}
				else if (dbtypeTo == Platform.DB2_OS400_CLIENT_ACCESS || dbtypeTo == Platform.DB2_OS400_LOCAL_ACCESS || dbtypeTo == Platform.DB2_WINDOWS_NET || dbtypeTo == Platform.ORACLE_THIN || dbtypeTo == Platform.PROGRESS
						|| dbtypeTo == Platform.DERBY) {
					sb.append(" CLOB");
				}
				else {
					sb.append(" VARCHAR(" + dspsize + ")");
				}
			}
			else if (type == Types.DATE) {
				sb.append(" DATE");
			}
			else if (type == Types.TIME) {
				sb.append(" TIME");
			}
			else if (type == Types.TIMESTAMP) {
				sb.append(" TIMESTAMP");
			}
			else if (type == Types.NUMERIC || type == Types.INTEGER || type == Types.SMALLINT
					|| type == Types.TINYINT || type == Types.BIGINT || type == Types.FLOAT
					|| type == Types.DOUBLE || type == Types.REAL) {
				// All integer and floating types share NUMERIC(precision,scale), so the target
				// does not keep INTEGER or DOUBLE.
				sb.append(" NUMERIC(" + presision + "," + scale + ")");
			}
			else if (type == Types.DECIMAL) {
				sb.append(" DECIMAL(" + presision + "," + scale + ")");
			}
			else {
				// Any type code not matched above falls back to a fixed CHAR of the display size.
				sb.append(" CHAR(" + dspsize + ")");
			}
			if (col.colNullable == 0) {
				sb.append(" NOT NULL");
			}
			sb.append(", ");
		}

		// trim removes the space of the last ", " so that stripEnd can drop the comma: "A CHAR(1),
		// B DATE, " becomes "A CHAR(1), B DATE". An empty list gives "".
		String str = sb.toString().trim();

		str = StringUtils.stripEnd(str, ",");

		return str;
	}

}
