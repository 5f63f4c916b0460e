/*
 * Opens a JDBC connection using the driver, user, password and URL that MrcSpringConfig gives for
 * a datasource key. This only happens when the azure_sql tool property is non-blank. Callers pass
 * the result to disconnect to close it.
 */
package com.jaldelor.util;

import com.jaldelor.dbo.MrcSpringConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcConnection2 {

				private static Logger log = LogManager.getLogger(MrcConnection2.class);
	
	public static  Connection  connection( String property, String ds )  {
			
				String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
				// A blank or unloaded azure_sql setting returns null before any driver is loaded.
				if(azure_sql.isEmpty()) return null;

				Connection conn = null;	
		
				String driver =  MrcSpringConfig.getDriverName(ds);
				String user =  MrcSpringConfig.getUser(ds);
		
				String pass =  MrcSpringConfig.getPswd(ds);
				String url=  MrcSpringConfig.getConnUrl(ds);
				if(property!=null){
					if(!url.endsWith(";")) url+=";";
					url+=property;
				}
		
		 // A missing driver class or failed connect is logged, and null is returned.
		 try {
					Class.forName(driver);
					
				  conn = DriverManager.getConnection(url, user, pass);	
					
					log.error("Connecting to: "+ url);
												
		      }catch (ClassNotFoundException exc){
		              log.info("jdbc driver: " + driver + " not found.", exc);
		      }catch (SQLException exc) {
		        	 log.error("Error:'" + exc.getMessage() + "'", exc);
		    }
		return conn;			
	}
	
	
	public static  void  disconnect(Connection conn )  {
		 try {
	       		// A null connection is skipped; a close failure is logged, not thrown.
	       		if (conn != null){
	       			conn.close(); 
	       	    log.error("Connection closed: "+ conn);
	       	  }
		   }catch (SQLException exc){
		       log.error("Error:'" + exc.getMessage(), exc);
		   }
	}
	
	
	public static void main(String[] args){
	  Connection conn = connection("MRCJAVA4", "");
	  disconnect(conn);
	}
	
}
