/*
 * Runs one caller-supplied statement, an index definition, on the given connection.
 */
package com.fennelin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateTableIndex {
  private Logger log = LogManager.getLogger(CreateTableIndex.class);
	  public void create(Connection conn, String sql, String tableName, int dbType ) 
	  {
	  	// An SQLException is logged together with the SQL and then swallowed, so callers cannot
	  	// detect a failure.
	  	try {
	  		Statement stmt = conn.createStatement();
	  		log.info("Create index: "+sql);
	  		stmt.executeUpdate(sql);
	  	} catch (SQLException ex) {
	  		log.error("sql="+sql,ex);
	  	}
	  }
}
