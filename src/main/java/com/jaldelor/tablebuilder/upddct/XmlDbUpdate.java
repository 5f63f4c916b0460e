/*
 * Applies XML-described table definitions, SQL scripts and row inserts to a database over a JDBC
 * connection. dbUpdate parses definitions with XmlDbParser and splits them into tables with an
 * empty schema, which are built once per supplied schema, and tables that name their own schema.
 * It then runs both groups and records created tables in createdTables. runDbScripts and
 * runDbInserts execute the parsed scripts or inserts one statement at a time. Each public method
 * returns null on success, otherwise an error message.
 */
package com.jaldelor.tablebuilder.upddct;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XmlDbUpdate {

	private Logger log = LogManager.getLogger(XmlDbUpdate.class);
	
	/**
	 * Tables created by the last dbUpdate call, as XmlDbTable(prefix, name) pairs. dbUpdate
	 * replaces it with a new list and the doDD and doGlobal methods add to it, so it must be
	 * non-null before they run.
	 */
	public List createdTables = null;
	
	public XmlDbUpdate() {}

	/**
	 * With a fresh empty schema list no schema-less table is built, since doDDTables loops over
	 * zero schemas; only tables naming their own schema are applied.
	 */
	public String dbUpdate(String xmlFilename, Connection aConn, int dbType, HttpServletRequest req) {
		String rtn_msg = null;
		List schemas = new ArrayList();
		rtn_msg = dbUpdate(schemas, xmlFilename, aConn, dbType, req);
		return rtn_msg;
	}
	
	public String dbUpdate(List schemas, String xmlFilename, Connection aConn, 
			int dbType, HttpServletRequest req) {
		String rtn_msg = "";
		try {
			List all_tables = (new XmlDbParser()).parseFile(xmlFilename);
			log.info(all_tables.size() + " tables to be created/altered: " + 
					all_tables);
			log.info(schemas.size() + " m-power schemas found: " + schemas);
			
			List ddTables = new ArrayList();
			List globalTables = new ArrayList();
			
			for (int i = 0; i < all_tables.size(); i++) {
				XmlDbTable table = (XmlDbTable)all_tables.get(i);
				// An empty schema marks a table to be repeated under each entry of schemas; any
				// other value is used as that table's own schema.
				if (table.schema.equals("")) {
				    ddTables.add(table);
				} else {
					globalTables.add(table);
				}
			}
			
			createdTables = new ArrayList();

			// Both groups return their per-statement errors as text, concatenated here; a
			// SQLException escaping them (from creating a statement or reading metadata) replaces
			// the whole message in the catch below.
			rtn_msg += doDDTables(schemas, ddTables, aConn, dbType);
			rtn_msg += doGlobalTables(globalTables, aConn, dbType);


		} catch (SQLException ex) {
			rtn_msg = "SQLException: " + ex.getMessage();
			log.error(rtn_msg, ex);
		} catch (Exception e) {
			rtn_msg = "Error parsing file " + xmlFilename;
			log.error(rtn_msg, e);
		}
		// An empty message means no statement failed, which callers see as null.
		rtn_msg = rtn_msg.equals("") ? null : rtn_msg;
		return rtn_msg;
	}

	public String runDbScripts(String xmlFilename, Connection aConn, int dbType) {
		String rtn_msg = null;
		try {
			List scripts = (new XmlScriptParser()).parseFile(xmlFilename, dbType);
			// One Statement is reused for every script; a failing script is only logged, so the
			// loop goes on and the method still returns null.
			Statement stmt = aConn.createStatement();
			for (int i = 0; i < scripts.size(); i++) {
				XmlDbScript oneScript = (XmlDbScript)scripts.get(i);
				String sql = oneScript.scriptbody;
				try {
					stmt.executeUpdate(sql);
					log.info(oneScript.name + " completed.");
				} catch (SQLException ex) {
					log.info("SQLException: " + ex.getMessage());
				}
			}
			stmt.close();
		} catch (SQLException e) {
			rtn_msg = "SQLException: " + e.getMessage();
			log.error(rtn_msg, e);
		} catch (Exception e) {
			rtn_msg = "Error parsing file " + xmlFilename;
			log.error(rtn_msg, e);
		}
		return rtn_msg;
	}

	public String runDbInserts(String xmlFilename, Connection aConn, int dbType) {
	    String rtn_msg = "";
		try {
			Statement stmt = aConn.createStatement();
			
			List tables = (new XmlInsertParser()).parseFile(xmlFilename, dbType);
			log.info(tables.size() + " possible inserts: " + tables);
		    
		    XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType);
		    // Computed once from connection metadata and shared by all inserts, e.g. "." or
		    // ".dbo." when dbType is 3.
		    String prefix = getPrefix(aConn, dbType);

		    for (int i = 0; i < tables.size(); i++) {
		    	XmlDbTable table = (XmlDbTable)tables.get(i);
		    	String sql = sqlBuilder.getInsertSql(table, prefix, aConn);
		    	if (sql != null) {
		    		try {
		    			stmt.execute(sql);
		    			log.info("1 row inserted into " + table.schema + prefix + table.tableName + ".");
		    		} catch (SQLException ex) {
		    			rtn_msg += "\nSQLException: " + ex;
		    			rtn_msg += "\nSQL attempted: " + sql + "\n";
		    			log.error(ex);
		    		}
		    	}
		    }
			stmt.close();
		} catch (SQLException ex) {
			rtn_msg = "SQLException: " + ex.getMessage();
			log.error(rtn_msg, ex);
		} catch (Exception e) {
			rtn_msg = "Error parsing file " + xmlFilename;
			log.error(rtn_msg, e);
		}
		rtn_msg = rtn_msg.equals("") ? null : rtn_msg;
		return rtn_msg;
	}

	
	/**
	 * Builds every schema-less table under each schema in turn, with the schema string as prefix:
	 * schemas [S1, S2] and tables [T1, T2] run as S1/T1, S1/T2, S2/T1, S2/T2. dbType 9 goes to
	 * doDDTablesProgress instead. A failing statement appends its message and SQL, and the loop
	 * continues.
	 */
	String doDDTables(List schemas, List tables, Connection aConn, int dbType) throws SQLException {
		String rtn_msg = "";
		if (dbType == 9) {
			rtn_msg = doDDTablesProgress(schemas, tables, aConn, dbType);
			return rtn_msg;
		}
	    XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType);
	    Statement stmt = aConn.createStatement();
	    for (int i = 0; i < schemas.size(); i++) {
		    for (int j = 0; j < tables.size(); j++) {
		    	XmlDbTable table = (XmlDbTable)tables.get(j);
		    	String prefix = schemas.get(i).toString();
		    	String sql = sqlBuilder.getSql(table, prefix, aConn);
		    	if (sql != null) {
		    		try {
		    			System.out.println(sql);
		    			stmt.executeUpdate(sql);
		    			log.info("Table " + prefix + table.tableName + 
		    	    		(table.tableAction.equals("A") ? " created." : " altered."));
		    			// Only action "A" counts as a creation; every other action is logged as
		    			// altered and not recorded.
		    			if (table.tableAction.equals("A")) {
		    		         createdTables.add(new XmlDbTable(prefix, table.tableName));
		    			 }
		    		} catch (SQLException ex) {
		    			rtn_msg += "\nSQLException: " + ex.getMessage();
		    			rtn_msg += "\nSQL attempted: " + sql + "\n";
		    			log.error(rtn_msg);
		    		}
		    	}
		    }
	    }
	    stmt.close();
		return rtn_msg;	
	}
	
	/**
	 * Same schema-by-table loop as doDDTables, but each generated SQL may hold several statements.
	 */
	String doDDTablesProgress(List schemas, List tables, Connection aConn, int dbType) throws SQLException {
		String rtn_msg = "";
	    XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType);
	    Statement stmt = aConn.createStatement();
	    for (int i = 0; i < schemas.size(); i++) {
		    for (int j = 0; j < tables.size(); j++) {
		    	XmlDbTable table = (XmlDbTable)tables.get(j);
		    	String prefix = schemas.get(i).toString();
		    	String sql = sqlBuilder.getSql(table, prefix, aConn);
		    	if (sql != null) {
		    		try {
		    			// the builder joins several statements with "::"
		    			String[] sqls = sql.split("::");
		    			for (int k = 0; k < sqls.length; k++) {
		    			    String sql0 = sqls[k];
		    			    // Blank pieces, such as the empty piece after the trailing "::" in
		    			    // "A::B::", are skipped; if one piece fails, later pieces of that
		    			    // table are not run and the whole joined SQL is reported.
		    			    if (sql0.trim().length() == 0) continue;
		    			    stmt.executeUpdate(sql0);
		    			}
		    			log.info("Table " + prefix + table.tableName + 
		    	    		(table.tableAction.equals("A") ? " created." : " altered."));
		    			if (table.tableAction.equals("A")) {
		    		         createdTables.add(new XmlDbTable(prefix, table.tableName));
		    			 }
		    		} catch (SQLException ex) {
		    			rtn_msg += "\nSQLException: " + ex.getMessage();
		    			rtn_msg += "\nSQL attempted: " + sql + "\n";
		    			log.error(rtn_msg);
		    		}
		    	}
		    }
	    }
	    stmt.close();
		return rtn_msg;	
	}

	/**
	 * Applies tables that name their own schema, each once, with prefix = schema + getPrefix, e.g.
	 * schema "APP" with separator "." gives "APP.", or "APP.dbo." when dbType is 3.
	 */
	String doGlobalTables(List tables, Connection aConn, int dbType) throws SQLException {
		String rtn_msg = "";
	    XmlSqlBuilder sqlBuilder = new XmlSqlBuilder(dbType);
	    Statement stmt = aConn.createStatement();
	    String sep = getPrefix(aConn, dbType);
	    for (int j = 0; j < tables.size(); j++) {
	    	XmlDbTable table = (XmlDbTable)tables.get(j);
	    	String prefix = table.schema + sep;
	    	String sql = sqlBuilder.getSql(table, prefix, aConn);
	    	if (sql != null) {
	    		try {
	    			stmt.executeUpdate(sql);
	    			log.info("Table " + prefix + table.tableName + 
	    	    		(table.tableAction.equals("A") ? " created." : " altered."));
	    			if (table.tableAction.equals("A")) {
	    		         createdTables.add(new XmlDbTable(prefix, table.tableName));
	    			 }
	    		} catch (SQLException ex) {
	    			rtn_msg += "\nSQLException: " + ex.getMessage();
	    			rtn_msg += "\nSQL attempted: " + sql + "\n";
	    			log.error(rtn_msg, ex);
	    		}
	    	}
	    }
	    stmt.close();
		return rtn_msg;	
	}
	
    /**
     * Returns the driver's catalog separator, or "." when it is null or empty, followed by "dbo."
     * only when dbType is 3.
     */
    public String getPrefix(Connection aConn, int dbType) throws SQLException {
		String catalog_separator = aConn.getMetaData().getCatalogSeparator();
		if (catalog_separator == null || catalog_separator.equals("")) {
			catalog_separator = ".";
		}
		String prefix = catalog_separator;
		prefix += (dbType == 3) ? "dbo." : "";
		return prefix;
    }

}
