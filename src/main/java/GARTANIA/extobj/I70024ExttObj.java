/*
 * Lists the tables of one library in a data source named in parms[1], and builds an HTML option
 * list of that data source's schemas. The database type comes from the data-source name, and
 * connections are borrowed from and handed back to SpringStoreExt. records reads all FENNELIN01
 * entries over the application connection, then passes each metadata row with them to the caller's
 * mapper, running a second view pass only for the DB2 OS400 types.
 */
package GARTANIA.extobj;

import GARTANIA.MRCCRTDCTbz;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.util.DbUtil;
import com.jaldelor.util.SpringStoreExt;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70024ExttObj extends GARTANIABaseServlet{

	private static final long serialVersionUID = 1L;
	private Logger log=LogManager.getLogger(I70024ExttObj.class);

	public List<Object> records(HttpServletRequest request, String[] parms, MrcRowMapper mapper) {
		String lib = parms[0];
		String ds = parms[1];
		Connection conn = null;
		ResultSet rs = null;
		List<Object> records = new ArrayList<Object>();
		
		// A blank library returns an empty list before any connection is opened.
		if (lib==null || lib.trim().length()==0) {
			return records;
		}
		
		try {
			conn = getConn(request, " ");
			String qli = Application.getUserLibFileQualifier(request);
			List<FENNELIN01> dct01s=FENNELIN01.allRecord(qli, conn);
			disconnect(conn, request);

			int dbtype = DbTypes.dbType(ds);
			
			if ((dbtype==Platform.POSTGRESQL)){
				if (lib==null || lib.length()==0) {
					
					return records;
				}
			}
			
			
			final String tableType = "TABLE";
			
			Connection connData = SpringStoreExt.instance().getConn(ds);
			rs = getResultSet(request,lib,null,connData,tableType,dbtype);
			
			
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
			
			
			if (dbtype==Platform.DB2_OS400_CLIENT_ACCESS || dbtype==Platform.DB2_OS400_LOCAL_ACCESS) {
				final String tableTypeView = "VIEW";
				rs = getResultSet(request,lib,null,connData,tableTypeView,dbtype);
				
				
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
			}
			// The data-source connection is handed back after both passes have been read.
			SpringStoreExt.instance().releaseConn(ds, connData);
		} catch (SQLException sqle) {
			log.error("error. ", sqle);
		}
		
		return records;
	}
	
	
	
	public String schemas(HttpServletRequest request, String[] parms){
		
		
		String ds = parms[1];
		
		// Without a data-source name no connection can be chosen, so a single explanatory option
		// is returned.
		if (ds==null || ds.trim().length()==0) {
			return "<option value=\"\">datasource not passed</option>";
		}
		

		int dbtype = DbTypes.dbType(ds);
		

		Connection conn = SpringStoreExt.instance().getConn(ds);
		String libList="";
		List<String> schemas=DbUtil.schemas(conn,null,dbtype);
		for (String schema:schemas) {
			// Each schema becomes one option, placed after the placeholder added below.
			libList+= MRCCRTDCTbz.getOption2(schema,null);
		}
		
		libList="<option value=\"\">Choose from list:</option>"+libList;
		SpringStoreExt.instance().releaseConn(ds, conn);
		return libList;
	}
	
	private  ResultSet getResultSet(HttpServletRequest req, String lib, String table, Connection conn,String tableType,int dbtype) {
		
		ResultSet rs = null;
		// Tables and views are both requested on every call, whatever tableType the caller passed.
		String[] types  = {"TABLE","VIEW"};
		
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			
			log.info("dbtype="+dbtype+",lib="+lib+",table="+table);
			// SQL Server and MySQL match the library as a catalog and return null when it is
			// empty; all other types match it as a schema pattern.
			if (dbtype==Platform.MS_SQL_SERVER || dbtype==Platform.MYSQL) {
				lib = ((lib != null) && !lib.equals("")) ? lib : null;
				if (lib==null) {
					
				} else {
					rs = dbMeta.getTables(lib, null, table, types);
				}
			} else {
				rs = dbMeta.getTables(null, lib, table, types);
				
			}
		} catch (SQLException exc) {
			log.error("Error ", exc);
		}
		return rs;
	}
}
