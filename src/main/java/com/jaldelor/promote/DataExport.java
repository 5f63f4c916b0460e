/*
 * Exports chosen database tables to a JSON file for a web request. The request supplies table
 * names and a library. Each table is read whole with select * into column descriptions and rows of
 * column-name-to-value maps. The tables and their metadata are wrapped in a Schema and written
 * with Gson. The request's visitor is cached in the HTTP session for reuse, and table names must
 * be schema.table or schema.dbo.table and pass a character check before any SQL is built from
 * them.
 */
package com.jaldelor.promote;

import com.google.gson.Gson;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.util.CheckEmbedded;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataExport {

	/**
	 * Prefixes the session key under which the visitor is cached, and is set as the library of a
	 * newly made visitor.
	 */
	private static final String INTERFACE_LIBRARY = "GARTANIA";
	private static final String SEP = File.separator;
	// Characters allowed in schema and table names before they are put into SQL
	private static final Pattern IDENTIFIER = Pattern.compile("[\\w#@$]*");
	private static Logger log = LogManager.getLogger(DataExport.class);

	private DataExport() {
	}

	/**
	 * Builds export metadata from the session's data source name, the class name of the JDBC
	 * driver that accepts the connection's URL, and the current time in milliseconds; the database
	 * type is looked up from that data source name.
	 */
	private static Metadata createMetadata(Connection conn, Visitor visitor, String lib) throws SQLException {
		Metadata metadata = null;
		long currentTime = new Date().getTime();
		String datasourceName = visitor.getSessionDs();
		String driverClassName = DriverManager.getDriver(conn.getMetaData().getURL()).getClass().getName();
		// Embedded installs take the licensed data source name instead, so the looked-up type
		// follows it too.
		if (CheckEmbedded.isEmbedded()) {
			datasourceName = visitor.getSessionDsLicensed();
		}
		Integer dbType = DbTypes.dbType(datasourceName);
		metadata = new Metadata(datasourceName, lib, driverClassName, dbType, currentTime, null);
		return metadata;
	}

	private static List<Table> createTables(Connection conn, String[] tableNames, Integer dbType)
			throws SQLException {
		List<Table> tables = new ArrayList<>();
		for (String tableName : tableNames) {
			log.debug("Getting data for " + tableName + "...");
			tables.add(getTable(conn, tableName, dbType));
			log.debug(tableName + " successfully loaded!");
		}
		return tables;
	}

	/**
	 * Reads the multi-valued tables parameter and the lib parameter, makes sure the output
	 * directory exists, and writes one JSON file named after the metadata's when value. The dbType
	 * passed to createTables is this parameter, not the one stored in the metadata.
	 */
	public static void exportTablesFromInterface(HttpServletRequest request, Connection conn, Integer dbType)
			throws IOException, SQLException {
		ServletContext context = request.getSession().getServletContext();
		Schema schema = new Schema();

		Visitor visitor = getVisitor(request);

		String[] tables = Util.getRequestParams(request, "tables", null);
		String lib = Util.getRequestParam(request, "lib", null);
		File jsonFile;

		String mpowerRoot = context.getRealPath("");
		// The output folder is the web app's real path with each occurrence of mrcwebgui replaced
		// by mrcjava, followed by WEB-INF/data and a trailing separator.
		String fileLocation = mpowerRoot.replace("mrcwebgui", "mrcjava") + SEP + "WEB-INF" + SEP + "data" + SEP;

		File jsonDirectory = new File(fileLocation);
		if (!jsonDirectory.isDirectory()) {
			jsonDirectory.mkdirs();
		}

		schema.setMetadata(createMetadata(conn, visitor, lib));
		schema.setTables(createTables(conn, tables, dbType));
		// For example, a when value of 42 gives the file menu-export-42.json in that folder.
		schema.setFileName("menu-export-" + schema.getMetadata().getWhen());

		jsonFile = new File(fileLocation + schema.getFileName() + ".json");
		writeJsonFile(jsonFile, schema);
	}

	/**
	 * JDBC column indexes start at 1, so the loop runs from 1 to the count inclusive; precision
	 * and scale are whatever the driver reports.
	 */
	public static List<Column> getColumns(ResultSetMetaData rsmd) throws SQLException {
		List<Column> columns = new ArrayList<>();

		// Get the column names, datatypes, precision, and scale
		int numberOfColumns = rsmd.getColumnCount();
		for (int i = 1; i <= numberOfColumns; i++) {
			String columnName = rsmd.getColumnName(i);
			String columnType = rsmd.getColumnTypeName(i);
			int columnPrecision = rsmd.getPrecision(i);
			int columnScale = rsmd.getScale(i);

			Column column = new Column(columnName, columnType, columnPrecision, columnScale);
			columns.add(column);
		}
		return columns;
	}

	/**
	 * Holds every row of the table in memory as a HashMap from column name to value, so column
	 * order within a row is not kept; a table with no rows still yields its column list and an
	 * empty data list.
	 */
	private static Table getTable(Connection conn, String table, Integer dbType) throws SQLException {
		List<Column> columns = null;
		List<Map<String, Object>> data = new ArrayList<>();

		String[] tableParts = parseQualifiedTable(table);
		String schema = tableParts[0];
		String tableName = tableParts[1];
		// Only the validated parts reach the select, and RuntimeMenuUtil builds the qualified form
		// for the database type.
		String qualifiedTableName = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);

		String sql = "select * from " + qualifiedTableName;

		// try-with-resources closes the result set and statement even if reading a row throws.
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql);) {

			ResultSetMetaData rsmd = rs.getMetaData();

			columns = getColumns(rsmd);

			// Iterating through the rows and columns of the ResultSet
			while (rs.next()) {
				Map<String, Object> datum = new HashMap<>();
				for (Column column : columns) {
					String columnName = column.getName();
					Object columnValue = rs.getObject(columnName);
					datum.put(columnName, columnValue);
				}
				data.add(datum);
			}
		}
		return new Table(columns, data, schema, tableName);
	}

	/**
	 * Returns the visitor cached in the session, or creates one for the request, sets its library
	 * and stores it so later exports in the same session share it.
	 */
	private static Visitor getVisitor(HttpServletRequest request) {
		HttpSession session = request.getSession();
		String visitorSessionKey = INTERFACE_LIBRARY + "ses-key-visitor";
		Visitor visitor = (Visitor) session.getAttribute(visitorSessionKey);
		if (visitor != null) {
			return visitor;
		}
		visitor = new Visitor(request);
		visitor.setLibrary(INTERFACE_LIBRARY);
		session.setAttribute(visitorSessionKey, visitor);
		return visitor;
	}

	/**
	 * Splits a qualified name into schema and table: MYLIB.dbo.ORDERS and MYLIB.ORDERS both give
	 * MYLIB and ORDERS, while A.B.C splits into three parts and is rejected. A name with no dot is
	 * logged and then rejected too.
	 */
	private static String[] parseQualifiedTable(String qualifiedTableName) {
		String[] tableParts = null;
		// The .dbo. form is tested first, since a plain dot split would turn it into three parts.
		if (qualifiedTableName.contains(".dbo.")) {
			tableParts = qualifiedTableName.split("\\.dbo\\.");
		} else if (qualifiedTableName.contains(".")) {
			tableParts = qualifiedTableName.split("\\.");
		} else {
			log.warn(qualifiedTableName + " does not appear to be qualified");
		}
		if (null == tableParts || tableParts.length != 2 || !IDENTIFIER.matcher(tableParts[0]).matches()
				|| !IDENTIFIER.matcher(tableParts[1]).matches()) {
			throw new IllegalArgumentException("Invalid qualified table name: " + qualifiedTableName);
		}

		return tableParts;
	}

	public static void writeJsonFile(File jsonFile, Schema schema) throws IOException {
		Gson gson = new Gson();
		String json = gson.toJson(schema);
		FileUtils.writeStringToFile(jsonFile, json, "utf-8");
	}
}
