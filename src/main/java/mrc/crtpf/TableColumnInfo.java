/*
 * Looks up the JDBC type code of one column through DatabaseMetaData. It returns 0 when the column
 * is not found or the lookup throws, so callers can compare the result with java.sql.Types
 * constants.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableColumnInfo {
	private static Logger log = LogManager.getLogger(TableColumnInfo.class);
	
	public int columnType(java.sql.Connection conn, int dbtype, String tableLib, String table, String column){
    	int type = 0;    	
    	String table0 = table.trim();
    	String lib = tableLib.trim();
    	
    	try{
		DatabaseMetaData dbMeta = conn.getMetaData();
	
		// column is a JDBC name pattern and only the first matching row is read. It is not
		// trimmed, unlike lib and table.
		ResultSet colInfo = dbMeta.getColumns(lib, 	null, table0, 	column);
			if (colInfo.next()){
				type = colInfo.getShort("DATA_TYPE");
			}
		
		colInfo.close();
    	} catch (SQLException ex){
    		log.error(ex);
    	}
		return type;
	}


}
