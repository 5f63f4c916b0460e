/*
 * Builds a training library in a database from an XML description. The constructor unmarshals the
 * library definitions with JAXB; buildLibrary turns the chosen library into Table and Column
 * objects, generates their data, creates and fills each table, then registers the tables and field
 * descriptions in the web session. Naming and quoting depend on dbtype, which buildLibrary sets
 * before anything reads it. executeSQLFileAfterInstall separately runs a SQL script whose
 * ${TRAINING_LIB} placeholder becomes the library name. The request and connections come from the
 * static Data request.
 */
package com.jaldelor.TrainingStructure;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.MRCWRKF;

import com.jaldelor.http.Constants;
import com.jaldelor.training.Data;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrainingSchema {
	
	private int dbtype;
	private JAXBElement<LibrariesType> jaxbFile ;
	private static Logger log = LogManager.getLogger(TrainingSchema.class);
	/**
	 * Marks the end of a statement in a script; processSQLForDB strips it before execution.
	 */
	private String SQL_DELIM = ";";
	private String library;
	
	/**
	 * On any failure the error is only logged and jaxbFile stays null, which buildLibrary then
	 * reports as an error string.
	 */
	public TrainingSchema(String library){
		InputStream xml = null;
		JAXBContext jc;
		Unmarshaller unmarshaller;
		Object obj;
		try {
			   jc = JAXBContext.newInstance("com.jaldelor.TrainingStructure");
			   unmarshaller = jc.createUnmarshaller();
			   xml = this.getClass().getResourceAsStream(Data.getXmlPath());
			   obj = unmarshaller.unmarshal(xml);
			   this.jaxbFile = (JAXBElement<LibrariesType>) obj;
			   setLibrary(library);
		} catch (Exception ex){
			log.error(ex.getMessage(), ex);
		} finally {
			if (xml != null) {
				try{
					xml.close();
				} catch (Exception e){
					// Don't do anything
				}
			}
		}
		
	}
	
	/**
	 * Returns "" on success or an error message. Loading stops at the first table that fails,
	 * leaving earlier tables created and filled, and tables are registered in the session only
	 * when every load succeeds.
	 */
	public String buildLibrary(String libName, int dbtype) {
		LibraryType libType = null;
		LibrariesType jaxb;
		List<Table> tables = new ArrayList<Table>();
		List<TableType> tbls;
		List<ColumnType> columns;
		int keyCount;
		String insertSQL;
		String error = "";
		int rowsAdded;
		
		// Must come first: updateTableName, the create statement and field quoting all read this
		// value.
		setDbtype(dbtype);
		
		if (this.jaxbFile == null) {
			error = "JAXB file not loaded. Return null.";
			log.warn(error);
			return error;
		} else {
			jaxb = this.jaxbFile.getValue();
		}	
		
		List<LibraryType> libs = jaxb.getLibrary(); 
		for (LibraryType temp : libs) {
			if (temp.getName().equals(libName)) {
				libType = temp;
				break;
			}
		}
		
		if (libType != null) {
			tbls = libType.getTables().getTable();
			Hashtable<String, String> descs = new Hashtable<String, String>();
			
			for (TableType tbl : tbls) {
				// Every table is given the same tables list, which at that point holds only the
				// tables built before it and keeps growing afterwards.
				Table table = new Table(getLibrary(), updateTableName(tbl.getName()), 
						tbl.getDescription(), tbl.getRows(), tables, getDbtype());
				columns = tbl.getColumns().getColumn();
				keyCount = 0;
				descs.put(table.getName(), table.getDescription());
				for (ColumnType col : columns){
					Column column;
					// A column with a key value counts toward the table's keyCount and gets its
					// key number; other columns use the keyless constructor.
					if (col.getKey() != null){
						keyCount ++;
						column = new Column(col.getName(), col.getDescription(), 
								col.getSize(), col.getType(), col.getUnique(), col.getKey().intValue());
					} else {
						column = new Column(col.getName(), col.getDescription(), 
								col.getSize(), col.getType(), col.getUnique());
					}
					table.addColumn(column);
				}
				table.setKeyCount(keyCount);
				tables.add(table);
			}
		
			for (Table t : tables){
				/* generate data */
				log.info("Beginning loading data for " + t.getName());
				insertSQL = t.generateData();
				/* create table */
				/* load table */
				rowsAdded = runSQL(insertSQL, t);
				if (rowsAdded < 0) {
					error = "Failed to load table " + t.getName();
					log.warn(error);
					return error;
				}
				log.info("Finished loading " + rowsAdded + " rows for " + t.getName());
			}
			
			HttpServletRequest req = Data.getRequest();
			HttpSession ses = req.getSession();
			MRCWRKF work = new MRCWRKF();
			int dbTypeEmb = 0;
			// Maps each table name to its description; a repeated table name keeps the last
			// description.
			ses.setAttribute("ses-tables-desc", descs);
			for (Table t : tables) {
				if (this.getDbtype() == Platform.DB2_OS400_CLIENT_ACCESS || this.getDbtype() == Platform.DB2_OS400_LOCAL_ACCESS) {
					// Temporarily override the session db type while registering the table
					dbTypeEmb = (int)ses.getAttribute("db-type-of-session"); 
					ses.setAttribute("db-type-of-session", Constants.DBTYPE_NONE);
				}
				// The library is registered without any ".dbo" part, e.g. "TRAIN.dbo" becomes
				// "TRAIN".
				work.addTable(req, getLibrary().replace(".dbo", ""), t.getName(), new int[2], null);
				Hashtable<String, String> fields = new Hashtable<String, String>();
				for (Column c : t.getColumns()) {
					fields.put(c.getName(), c.getDescription());
				}
				FENNELIN02.updateAllFieldDescs(req, fields);
				if (this.getDbtype() == Platform.DB2_OS400_CLIENT_ACCESS || this.getDbtype() == Platform.DB2_OS400_LOCAL_ACCESS) {
					// Switch the db session variable back to what it was
					ses.setAttribute("db-type-of-session", dbTypeEmb);
				}
			}
		} else {
			error = "Library not found!";
		}
		
		return error;
	}
	
	/**
	 * Returns the number of inserted rows, or -1 if the create, the batch or the commit fails,
	 * after rolling back the inserts.
	 */
	private int runSQL(String insertSQL, Table t){
		int rowsInserted[];
		int rowsAdded = 0;
		Column c;
		Object obj;
		PreparedStatement stmt = null;
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		Connection conn = base.getConn(Data.getRequest(), "licensed-db");
		try {
			stmt = conn.prepareStatement(generateCreateSQL(t));
			stmt.execute();
			
			/* Insert all rows in one batch transaction */
			conn.setAutoCommit(false);
			
			stmt = conn.prepareStatement(insertSQL);
			int rows = t.getRowCount();
			for (int i = 0; i < rows; i++){
				try{
					// Parameters are bound in column order and row i reads index i of each
					// column's data list, so every column must hold at least getRowCount values.
					int colNum = 1;
					for (Iterator<Column> itr = t.getColumns().iterator(); itr.hasNext();){
						c = itr.next();
						obj = c.getData().get(i);
						if (obj instanceof Integer){
							stmt.setInt(colNum, ((Integer)obj).intValue());
						} else if (obj instanceof BigDecimal){
							stmt.setBigDecimal(colNum, (BigDecimal)obj);
						} else if (obj instanceof Long){
							stmt.setLong(colNum, (Long)obj);
						} else if (obj instanceof Date) {
							long dt = ((Date)obj).getTime();
							stmt.setDate(colNum, new java.sql.Date(dt));
						} else {
							stmt.setString(colNum, (String)obj);
						}
						colNum ++;
					}
					stmt.addBatch();
				} catch (Exception ex){
					log.error("Row " + i + " of table " + t.getName() + " failed for reason: " + ex.getMessage(), ex);
				}
			}
			rowsInserted = stmt.executeBatch();
			conn.commit();
			
			// For example, counts {1, 1, -2} add up to 3.
			for (int i = 0; i < rowsInserted.length; i++){
				int x = rowsInserted[i]; 
				if (x < 0){
					rowsAdded += x / -2; // A negative count such as SUCCESS_NO_INFO (-2) counts as one row
				} else {
					rowsAdded += rowsInserted[i];  
				}
			}
		} catch (Exception ex){
			log.error(ex.getMessage(), ex); 
			try{
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (Exception e) {
				log.error("Rollback failed for table " + t.getName() + ": " + e.getMessage(), e);
			}
			rowsAdded = -1;
		} finally {
			try{
				conn.setAutoCommit(true);
			} catch (Exception ex) {
				log.error("Set autocommit to true failed!  May need to restart Tomcat to fix.  Reason: "
						+ ex.getMessage(), ex);
			}
			if (stmt != null){
				try{
					stmt.close();
				} catch (Exception e) {
					// Don't do anything
				}
			}
			base.disconnect(conn, Data.getRequest());
		}
		return rowsAdded;
	}
	
	private String generateCreateSQL(Table t){
		// With MySQL, library LIB, table CUST and columns ID and NAME this yields create table
		// LIB.CUST (`ID` <type>, `NAME` <type>), each type from Column.getDBType; the library and
		// table names are not quoted.
		String SQL = "create table " + t.getLibrary() + "." + t.getName() + " (";
		Iterator<Column> c = t.getColumns().iterator();
		Column col;
		while (c.hasNext()){
			col = c.next();
			SQL += getDBQuotedField(col.getName(), this.getDbtype()) + " " + col.getDBType();
			SQL += (c.hasNext() ? ", " : "");
		}
		SQL += ")";
		return SQL;
	}
	
	/**
	 * E.g. "Customer" becomes "customer" on PostgreSQL and "CUSTOMER" for a dbtype below 2, and
	 * stays "Customer" otherwise.
	 */
	public String updateTableName(String table){
		int dbtype = getDbtype();
		if (dbtype == Platform.POSTGRESQL){
			/* lowercase table names */
			return table.toLowerCase();
		} else if (dbtype < 2){
			/* uppercase table names */
			return table.toUpperCase();
		} else {
			/* keep the existing case */
			return table;
		}
	}
	
	/**
	 * For field ID: MySQL gives `ID`, SQL Server gives [ID] and every other type gives "ID".
	 */
	public static String getDBQuotedField(String field, int dbType){
		if (dbType == Platform.MYSQL){
			/* backtick quotes */
			return "`" + field + "`";
		} else if (dbType == Platform.MS_SQL_SERVER){
			/* brackets */
			return "[" + field + "]";
		} else {
			/* All others use double quotes */
			return "\"" + field + "\"";
		}
	}
	
	/**
	 * Runs a script on the embedded-db connection one statement at a time: processed lines are
	 * appended to a buffer, and the buffer is executed when the raw line contains ";" or is the
	 * last line, with blank buffers skipped. The first read or SQL error stops the run and its
	 * message is returned; "" means success.
	 */
	public String executeSQLFileAfterInstall(File sqlFileToExec, int dbType) {
		String error = "";
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		Connection conn = base.getConn(Data.getRequest(), "embedded-db");
		Statement stmt = null;
		List<String> sqlLines = null;
		String sqlLine = "";
		String lastSQLLine = "";
		try {
			stmt = conn.createStatement();
			sqlLines = FileUtils.readLines(sqlFileToExec, "UTF-8");
			for (Iterator<String> sqlItr = sqlLines.iterator(); sqlItr.hasNext(); ) {
				String appendedSQL = "";
				sqlLine = sqlItr.next();
				appendedSQL = processSQLForDB(sqlLine, dbType);
				lastSQLLine += appendedSQL;
				if (lastSQLLine.trim().length() == 0) {
					continue;
				} else {
					if (sqlLine.indexOf(SQL_DELIM) == -1 && sqlItr.hasNext()) {
						continue;
					} else {
						// execute returns false when the statement produced an update count rather
						// than a result set, so only those statements are logged with their count.
						Boolean updated = stmt.execute(lastSQLLine);
						if (!updated) {
							log.info("SQL executed: " + lastSQLLine);
							log.info(stmt.getUpdateCount() + " rows updated");
						}					
						lastSQLLine = "";
					}					
				}
			}
		} catch (IOException ex) {
			error = "Failed to read file " + sqlFileToExec.getAbsolutePath() + ":" + ex.getMessage();
			log.error(error, ex);
		} catch (SQLException ex) {
			error = "Failed to execute sql line ( " + lastSQLLine + "): " + ex.getMessage();
			log.error(error, ex);
		}		
		base.disconnect(conn, Data.getRequest());
		return error;
	}
	
	private String processSQLForDB(String sql, int dbType) {
		String newSQL = sql;
		newSQL = newSQL.trim();
		if (newSQL.startsWith("--")) {
			// Comment - prevent any DB replacements from happening
			return "";
		}
		// replaceAll treats the library name as a regex replacement, so a '$' or '\' in it is
		// interpreted rather than copied. Example: "insert into ${TRAINING_LIB}.T values (1);"
		// with library TRAIN becomes "insert into TRAIN.T values (1)".
		newSQL = newSQL.replaceAll("\\$\\{TRAINING_LIB\\}", getLibrary());
		newSQL = newSQL.replaceAll(SQL_DELIM, "");
		return newSQL;
	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}
	
	public JAXBElement<LibrariesType> getJaxbFile() {
		return this.jaxbFile;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}
}
