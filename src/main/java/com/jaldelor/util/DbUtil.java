/*
 * Reads library, table and column names through JDBC DatabaseMetaData. Each look-up first treats
 * the name as a schema and then as a catalog, so one call works whichever way the driver files
 * libraries. The names helper filters a meta data result set by a case-insensitive prefix and
 * closes it even on error. columnType and the three-argument schemas log SQLExceptions and return
 * Types.NULL or an empty list; tables and the two-argument schemas pass them on.
 */
package com.jaldelor.util;

import com.jaldelor.dbo.DbTypes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Database catalog look-ups through JDBC meta data. A library is a schema; on MySQL and MS SQL
 * Server it is a database, which JDBC reports as a catalog.
 */
public class DbUtil {
	private static final Logger log = LogManager.getLogger(DbUtil.class);

	/**
	 * java.sql.Types code of the column, or Types.NULL when it is not found.
	 */
	public static int columnType(Connection conn, String schema, String table, String column) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			// A null catalog leaves the catalog out of the search; table and column are patterns,
			// so '_' and '%' in them act as wildcards and only the first row found is used.
			try (ResultSet rs = md.getColumns(null, schema, table, column)) {
				if (rs.next()) {
					return rs.getInt("DATA_TYPE");
				}
			}
			// The catalog form is tried only when the schema form returned no row.
			try (ResultSet rs = md.getColumns(schema, null, table, column)) {
				if (rs.next()) {
					return rs.getInt("DATA_TYPE");
				}
			}
		} catch (SQLException e) {
			log.error("Can not read the type of " + schema + "." + table + "." + column, e);
		}
		return Types.NULL;
	}

	/**
	 * Libraries whose name starts with prefix (case ignored), all when prefix is null. Schemas are
	 * listed; when the database reports none, catalogs.
	 */
	public static List<String> schemas(Connection conn, String prefix) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		List<String> list = names(md.getSchemas(), prefix);
		if (list.isEmpty()) {
			list = names(md.getCatalogs(), prefix);
		}
		return list;
	}

	/**
	 * As schemas(conn, prefix), with the catalogs taken for the database types that keep libraries as
	 * databases. Errors are logged and give an empty list.
	 */
	public static List<String> schemas(Connection conn, String prefix, int dbtype) {
		try {
			if (dbtype == DbTypes.MYSQL || dbtype == DbTypes.MS_SQL_SERVER) {
				return names(conn.getMetaData().getCatalogs(), prefix);
			}
			return schemas(conn, prefix);
		} catch (SQLException e) {
			log.error("Can not list the schemas", e);
			return new ArrayList<String>();
		}
	}

	/**
	 * Tables of a library.
	 */
	public static List<String> tables(Connection conn, String schema) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		List<String> list = new ArrayList<String>();
		String[] types = { "TABLE" };
		try (ResultSet rs = md.getTables(null, schema, "%", types)) {
			while (rs.next()) {
				list.add(rs.getString("TABLE_NAME"));
			}
		}
		// The catalog form runs only when the schema form found nothing, so a library reported
		// both ways is not listed twice.
		if (list.isEmpty()) {
			try (ResultSet rs = md.getTables(schema, null, "%", types)) {
				while (rs.next()) {
					list.add(rs.getString("TABLE_NAME"));
				}
			}
		}
		return list;
	}

	private static List<String> names(ResultSet rs, String prefix) throws SQLException {
		List<String> list = new ArrayList<String>();
		try {
			while (rs.next()) {
				// Column 1 is TABLE_SCHEM for getSchemas and TABLE_CAT for getCatalogs, so one
				// helper serves both.
				String name = rs.getString(1);
				if (name == null) continue;
				// Both sides are upper-cased, so prefix "ab" keeps "ABC_LIB" and "abx"; an empty
				// prefix keeps every name.
				if (prefix == null || name.toUpperCase().startsWith(prefix.toUpperCase())) {
					list.add(name);
				}
			}
		} finally {
			rs.close();
		}
		return list;
	}
}
