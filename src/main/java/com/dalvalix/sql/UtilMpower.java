/*
 * Rewrites SQL so that the MRCAPPLLIB qualifier points at the session library when that library
 * holds its own MRCOBJ01 table. Both methods act only on SQL that mentions MRCAPPLLIB together
 * with MRCOBJ01 or MRCOBJ03. They probe with a query that returns no rows, close the connection,
 * and replace MRCAPPLLIB when the probe succeeds. checkOBJSql takes the library and connection
 * from the page, while checkOBJSql2 takes them as arguments and acts only for the two DB2 OS400
 * types.
 */
package com.dalvalix.sql;

import com.dalvalix.servlet.MrcPage;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UtilMpower implements Serializable {
    private static final Logger log=LogManager.getLogger(UtilMpower.class);
    
	public String checkOBJSql(String sql, MrcPage myPage){	
		String sql0 = sql;

		if(sql0.indexOf("MRCAPPLLIB")<0) return sql;
		if(!(sql0.indexOf("MRCOBJ01")>=0 || sql0.indexOf("MRCOBJ03")>=0)) return sql;

		String sessionLib = myPage.visitor.getSessionLib();

		if(sessionLib==null || sessionLib.trim().length()==0) return sql;
		
		// Probe whether MRCOBJ01 exists in the session library
		String checkSql ="SELECT * FROM "+sessionLib+".MRCOBJ01 WHERE 1=2";
		Connection conn = myPage.getMyConnection();	
		boolean objInUserLib = true;
		
		try {
		     // WHERE 1=2 matches no rows, so success only shows the table could be resolved. Any
		     // SQLException, whatever its cause, counts as the table being absent.
		     conn.createStatement().executeQuery(checkSql);
		   } catch (SQLException e) {
			   objInUserLib = false;
			   log.info("NOT a error. Just check existence. "+ e.getMessage());
		   } finally {
		   	try {
				if (conn != null) conn.close();
		   	} catch (SQLException e) {
			   e.printStackTrace();
		   	}
		   }
		   // String.replace swaps every occurrence, including MRCAPPLLIB qualifiers on tables
		   // other than MRCOBJ01.
		   if (objInUserLib)  sql0 = sql.replace("MRCAPPLLIB",sessionLib);

		return sql0;
	}
	
	public String checkOBJSql2(String sql, String datasource, String sessionLib, int dbtype){	
		String sql0 = sql;

		if(sql0.indexOf("MRCAPPLLIB")<0) return sql;
		if(!(sql0.indexOf("MRCOBJ01")>=0 || sql0.indexOf("MRCOBJ03")>=0)) return sql;

		// Any other dbtype returns the SQL unchanged before a connection is opened.
		if (dbtype != Platform.DB2_OS400_CLIENT_ACCESS && dbtype != Platform.DB2_OS400_LOCAL_ACCESS) return sql;  // DB2 only

		if(sessionLib==null || sessionLib.trim().length()==0) return sql;
		
		// Probe whether MRCOBJ01 exists in the session library
		String checkSql ="SELECT * FROM "+sessionLib+".MRCOBJ01 WHERE 1=2";
		Connection conn = MrcConnection.getConnection(datasource);	
		boolean objInUserLib = true;
		
		try {
		     conn.createStatement().executeQuery(checkSql);
		   } catch (SQLException e) {
			   objInUserLib = false;
			   log.info("NOT a error. Just check existence. "+ e.getMessage());
		   } finally {
		   	try {
				if (conn != null) conn.close();
		   	} catch (SQLException e) {
			   e.printStackTrace();
		   	}
		   }
		   if (objInUserLib)  sql0 = sql.replace("MRCAPPLLIB",sessionLib);

		return sql0;
	}
}
