/*
 * Lists the tables, views and aliases of one library for a browse screen, and builds the HTML
 * option list of available schemas. records reads all FENNELIN01 entries over the application
 * connection and frees it, then opens a separate connection to the session's data source and hands
 * each metadata row, with those entries, the database type and the object type, to the caller's
 * row mapper. getResultSet hides how each database type matches a library, and the type is read
 * from the session, from the licensed attribute when embedded.
 */
package GARTANIA.extobj;

import GARTANIA.CreateTable2;
import GARTANIA.MRCCRTDCTbz;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcConnection2;
import com.jaldelor.util.MrcToolProperties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.util.Log;

public class I70020ExttObj extends GARTANIABaseServlet{

	private static final long serialVersionUID = 1L;
	private Logger log=LogManager.getLogger(I70020ExttObj.class);

	public List<Object> records(HttpServletRequest request, String[] parms, MrcRowMapper mapper){
		String lib = parms[0];
		Connection conn = null;
		Connection connLic = null;
		ResultSet rs = null;
		List<Object> records = new ArrayList<Object>();
		try {
			conn = getConn(request, " ");
			String qli = Application.getUserLibFileQualifier(request);
			List<FENNELIN01> dct01s=FENNELIN01.allRecord(qli, conn);
			disconnect(conn, request);

			
			String ds=CreateTable2.sessionDs(request);
			String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
			// When azure_sql is true the library is selected through the connection properties as
			// databaseName=<lib>; any other setting uses the plain data-source connection.
			if (azure_sql.equals("true")){
				String property = "databaseName="+lib+";";
				connLic = MrcConnection2.connection(property,ds);
			} else{
				connLic = MrcConnection.getConnection(ds);
			}
			HttpSession ses = request.getSession();
			int dbtype = (Integer) ses.getAttribute( "db-type-of-session" );
			if (Embedded.isEmbedded()){
			  dbtype = (Integer) ses.getAttribute( "db-type-of-session_licensed" );
			}
			// PostgreSQL and Hadoop lookups are filtered by schema, so an empty library yields an
			// empty list; the finally block still closes connLic on this return.
			if ((dbtype==Platform.POSTGRESQL) || (dbtype==Platform.HADOOP)){
				if (lib.length()==0) {
					return records;
				}
			}
			
			
			final String tableType = "TABLE";
			rs = getResultSet(request,lib,null,connLic,tableType);
			
			
			// A null result set means the lookup was not made and counts as no rows, and a mapper
			// returning null drops that row; the same holds for the view and alias passes below.
			if (rs== null) {
			} else {
				while(rs.next()) {
					
					Object row= mapper.mapRow(rs,dct01s,dbtype,tableType);
					if (row== null) {
						continue;
					}	
					records.add(row);
				}
			}
			
			

			final String tableTypeView = "VIEW";
			rs = getResultSet(request,lib,null,connLic,tableTypeView);
			
			
			if (rs== null) {
			} else {
				while(rs.next()) {
					
					Object row= mapper.mapRow(rs,dct01s,dbtype,tableTypeView);
					if (row== null) {
						continue;
					}	
					records.add(row);
				}
			}
			
			

			final String tableTypeAlias = "ALIAS";
			rs = getResultSet(request,lib,null,connLic,tableTypeAlias);
			
			
			if (rs== null) {
			} else {
				while(rs.next()) {
					
					Object row= mapper.mapRow(rs,dct01s,dbtype,tableTypeAlias);
					if (row== null) {
						continue;
					}	
					records.add(row);
				}
			}
		} catch (SQLException sqle) {
			// A query failure is only logged; rows gathered before it are still returned.
			log.error("error. ", sqle);
		} finally {
			try {
				if (connLic != null && !connLic.isClosed()) {
					try {
						connLic.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
		return records;
	}
	
	
	
	public String schemas(HttpServletRequest request, String[] parms){
		
		String lib = parms[0];
		Connection conn = null;
		
		MRCCRTDCTbz mrcCRTDCTbz=new MRCCRTDCTbz();
		String libList="";
		try{
			String ds=CreateTable2.sessionDs(request);
			conn = MrcConnection.getConnection(ds);
			libList = mrcCRTDCTbz.getSchemas(request,conn,lib,null);
			
		    
		} catch (SQLException e) {
			Log.error(e.getMessage(), e);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The placeholder option always comes first; if the schema lookup fails, only the
		// placeholder is returned.
		libList="<option value=\"\">Choose from list:</option>"+libList;
		return libList;
	}
	
	/**
	 * Returns null when the database type needs a catalog and no library was given, or when the
	 * metadata call fails.
	 */
	private  ResultSet getResultSet(HttpServletRequest req, String lib, String table, Connection conn,String tableType) {
		
		ResultSet rs = null;
		String[] types = new String[1];
		types[0]=tableType;
		
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			HttpSession ses = req.getSession();
			int dbtype = (Integer) ses.getAttribute( "db-type-of-session" );
			if (Embedded.isEmbedded()){
			  dbtype = (Integer) ses.getAttribute( "db-type-of-session_licensed" );
			}
			
			if (dbtype==Platform.MS_SQL_SERVER || dbtype==Platform.MYSQL || dbtype==Platform.ADVANTAGE) {
				// SQL Server, MySQL and Advantage treat the library as a catalog; under Azure SQL
				// the catalog filter is dropped, as records already opened that database by name.
				lib = ((lib != null) && !lib.equals("")) ? lib : null;
				if (lib==null) {
					
				} else {
					String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
					if (azure_sql.equals("true")) {
						lib=null;
					}
					rs = dbMeta.getTables(lib, null, table, types);
				}
			} else if (dbtype==Platform.POSTGRESQL) {
				// Only TABLE and VIEW map to a pg_class relkind (r and v), so an ALIAS request
				// gets a value that is neither.
				String postgresTableType =tableType.equals("TABLE") ? "r" : ( (tableType.equals("VIEW")) ? "v" : "xxx") ;
				String sql = "SELECT c.relname AS \"TABLE_NAME\","+
						"n.nspname AS \"TABLE_SCHEM\","+  
						"pg_catalog.obj_description(c.oid, 'pg_class') AS \"REMARKS\""+
				"FROM   pg_class c "+
				"LEFT JOIN pg_namespace n   ON n.oid = c.relnamespace "+
				"LEFT JOIN pg_tablespace t  ON t.oid = c.reltablespace "+
				"WHERE c.relkind = '" + postgresTableType + "'::\"char\" "+
				"AND   n.nspname LIKE ? "+
				"AND   c.relname LIKE '%' "+
				"ORDER BY n.nspname, c.relname";
				PreparedStatement stmt = conn.prepareStatement(sql);
				// The library is bound into a LIKE pattern, so % or _ in it act as wildcards.
				stmt.setString(1, lib);
				rs = stmt.executeQuery();
				
			} else {
				// Other databases take the library as a schema pattern with no catalog.
				rs = dbMeta.getTables(null, lib, table, types);
				
			}
		} catch (SQLException exc) {
			exc.printStackTrace();
			log.error("Error ", exc);
		}
		return rs;
	}
}
