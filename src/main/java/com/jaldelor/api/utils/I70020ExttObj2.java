/*
 * Lists the tables, views and aliases in a schema that are not yet in the FENNELIN01 records of a
 * library, and returns them as TableToRegister entries inside a ResponseJson. records opens one
 * connection to the target datasource and one to the embedded datasource, and reads the registered
 * list once. It then runs getResultSet for each object type and passes each unregistered row to
 * getTableToRegister. On the two DB2 OS400 platforms, system tables are listed too. SQL errors set
 * the status and message, but the rows already collected are still returned, and the finally block
 * closes both connections.
 */
package com.jaldelor.api.utils;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.model.TableToRegister;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.util.MrcConnection2;
import com.jaldelor.util.MrcToolProperties;
import com.dalvalix.sql.DbTypes;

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

public class I70020ExttObj2{

	private Logger log = LogManager.getLogger(I70020ExttObj2.class);
	
	public ResponseJson records(String schemaLib,String lib, String ds,String dsEmbed){
		String status = "success";
		String message = "";
		// Platform code of the target datasource; it picks both the metadata call and the schema
		// handling below.
		int dbtype = DbTypes.dbType(ds);
		Connection connLic = null;
		Connection connEmbed = null;
    	ResultSet rs = null;
		List<TableToRegister> records = new ArrayList<TableToRegister>();
		try{
			connEmbed = MrcConnection.getConnection(dsEmbed);
			String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
			// When the azure_sql tool property is "true", the library name is passed as a
			// databaseName connection property when connecting to ds.
			if(azure_sql.equals("true")){
				String property = "databaseName=" + lib + ";";
				connLic = MrcConnection2.connection(property,ds);
			}else{
				connLic = MrcConnection.getConnection(ds);	
			}
			// PostgreSQL and Hadoop need a schema name, so an empty one returns success with no
			// data. The finally block still closes both connections.
			if((dbtype==Platform.POSTGRESQL || dbtype==Platform.HADOOP)&&schemaLib.length()==0){
				return new ResponseJson(status,message,null);
			}
			
			// Library qualifier for the FENNELIN01 lookup; for example, "MRCJAVA4" becomes
			// "MRCJAVA4.".
			String qli = lib + ".";

			// Loaded once and reused to skip already-registered names for every object type below.
			List<FENNELIN01> dct01s = FENNELIN01.allRecord(qli, connEmbed);
			TableToRegister tableToRegister = null;
			String tableType = "TABLE";
			// A null table pattern asks for all names. A null result, from an error or an
			// unsupported case, just skips this type.
			rs = getResultSet(schemaLib, null, connLic,tableType,dbtype);
		    if(rs!=null){
			    while(rs.next()){
			    	String table = rs.getString("TABLE_NAME");
		    		// Registered names are skipped, so only new candidates are returned.
		    		if(FENNELIN01.isTableInDCT01(table, dct01s)){
		    			continue;
		    		}
		    		tableToRegister = getTableToRegister(dbtype, table, tableType, ds, schemaLib,rs);
		    		if(tableToRegister != null){
		    			records.add(tableToRegister);	
		    		}	
				}
	    	}
		    tableType = "VIEW";
		    rs = getResultSet(schemaLib, null, connLic,tableType,dbtype);
		    if(rs!=null){
			    while(rs.next()){
			    	String table = rs.getString("TABLE_NAME");
		    		if(FENNELIN01.isTableInDCT01(table, dct01s)){
		    			continue;
		    		}
		    		tableToRegister = getTableToRegister(dbtype, table, tableType, ds, schemaLib,rs);
		    		if(tableToRegister != null){
		    			records.add(tableToRegister);	
		    		}	
				}
	    	}
		    tableType = "ALIAS";
		    rs = getResultSet(schemaLib, null, connLic,tableType,dbtype);
		    if(rs!=null){
			    while(rs.next()){
			    	String table = rs.getString("TABLE_NAME");
		    		if(FENNELIN01.isTableInDCT01(table, dct01s)){
		    			continue;
		    		}
		    		tableToRegister = getTableToRegister(dbtype, table, tableType, ds, schemaLib,rs);
		    		if(tableToRegister != null){
		    			records.add(tableToRegister);	
		    		}	
				}
	    	}
		    if(dbtype==Platform.DB2_OS400_CLIENT_ACCESS || dbtype==Platform.DB2_OS400_LOCAL_ACCESS ){
	    		tableType = "SYSTEM TABLE";
			    rs = getResultSet(schemaLib, null, connLic,tableType,dbtype);
			    if(rs!=null){
				    while(rs.next()){
				    	String table = rs.getString("TABLE_NAME");
			    		if(FENNELIN01.isTableInDCT01(table, dct01s)){
			    			continue;
			    		}
			    		tableToRegister = getTableToRegister(dbtype, table, tableType, ds, schemaLib,rs);
			    		if(tableToRegister != null){
			    			records.add(tableToRegister);	
			    		}	
					}
		    	}
	    	}
		}catch(SQLException sqle){
			log.error("error. ",sqle);
			status = "error";
			message = sqle.getMessage();
		}finally{
			try{
				if(connLic!=null && !connLic.isClosed()){
					try{connLic.close();}catch(SQLException e){e.printStackTrace();}
					
				}
				try{connEmbed.close();}catch(SQLException e){e.printStackTrace();}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		// Copies the entries into the List<Object> form that ResponseJson takes as its data.
		List<Object> listo = new ArrayList<Object>();
		for(TableToRegister tt : records){
			listo.add(tt);
		}
		return new ResponseJson(status,message,listo);
	}
	
	TableToRegister getTableToRegister(int dbtype,String table,String tableType,String ds
			, String lib, ResultSet rs) throws SQLException{
		
		// For SQL Server and Snowflake the name gets its schema prefix, so schema "dbo" and table
		// "ORDERS" give "dbo.ORDERS". Schemas starting with "sys" or "INFORMATION_SCHEMA" are
		// dropped by returning null.
		if(dbtype==Platform.MS_SQL_SERVER || dbtype==Platform.SNOWFLAKE ){
			String schem = rs.getString("TABLE_SCHEM");
			if(schem!=null && schem.trim().length()>0){
				if(schem.startsWith("sys")){
					return null;
				}
				if(schem.startsWith("INFORMATION_SCHEMA")){
					return null;
				}
				table = schem + "." + table;
			}
    	}
		TableToRegister tableToRegister = new TableToRegister();
		tableToRegister.setName(table);
		String desc = rs.getString("REMARKS");
		// A missing or blank remark falls back to the table name as the description.
		desc = (desc==null || desc.trim().length()==0)?table:desc.trim();
		tableToRegister.setDescription(desc);
		tableToRegister.setType(tableType);
		// Stores the schema argument passed in, not the schema column read from the row.
		tableToRegister.setSchema(lib);
		tableToRegister.setDatasource(ds);

		return tableToRegister;
	}
	
	/**
	 * Returns the objects of one type, or null on an SQL error or when no query is run.
	 */
	private  ResultSet getResultSet(String lib,String table,Connection conn,String tableType,int dbtype){
		ResultSet rs = null;
		String[] types = new String[1];
		types[0]=tableType;
		try {
			  DatabaseMetaData dbMeta = conn.getMetaData();
			  if(dbtype==Platform.MS_SQL_SERVER || dbtype==Platform.MYSQL || dbtype==Platform.SNOWFLAKE  ||
					  dbtype==Platform.ADVANTAGE ){
				  // For these platforms the library is the catalog argument. An empty library
				  // counts as absent, so no query runs and null is returned. With azure_sql the
				  // catalog is dropped, because records has already connected with that database
				  // name.
				  lib = (lib==null||lib.equals(""))?null:lib;
				  if(lib!=null){
					  String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
						if(azure_sql.equals("true")){
							lib=null;
						}
					  rs = dbMeta.getTables(lib, null, table, types);					  
				  }
			  }else if(dbtype==Platform.POSTGRESQL){
				  // Maps the type to a pg_class relkind: TABLE gives "r" and VIEW gives "v". Any
				  // other type, such as ALIAS, gets "xxx", which matches no relation kind and
				  // yields an empty result.
				  String postgresTableType = (tableType.equals("TABLE"))?"r":(tableType.equals("VIEW"))?"v":"xxx";
					// The column aliases copy the JDBC metadata names TABLE_NAME, TABLE_SCHEM and
					// REMARKS, so records and getTableToRegister read both kinds of result the
					// same way.
					String sql = "SELECT c.relname " +
				          "AS \"TABLE_NAME\",n.nspname AS \"TABLE_SCHEM\",pg_catalog.obj_description(c.oid, 'pg_class') AS \"REMARKS\"" + 
				          "FROM   pg_class c " +
				          "LEFT JOIN pg_namespace n " +
				          "  ON n.oid = c.relnamespace " +
				          "LEFT JOIN pg_tablespace t " +
				          " ON t.oid = c.reltablespace " +
				          "WHERE c.relkind = '" + postgresTableType + "'::\"char\" " +
				          "AND   n.nspname LIKE ? " +
				          "AND   c.relname LIKE '%' " +
				          "ORDER BY n.nspname, c.relname";
					
					PreparedStatement stmt = conn.prepareStatement(sql);
					// The library is used as a LIKE pattern on the schema name, so SQL wildcards
					// in it widen the match.
					stmt.setString(1, lib);
					rs = stmt.executeQuery();
			  }else{
				  // Other platforms pass the library as the schema pattern, with no catalog.
				  rs = dbMeta.getTables(null,lib,table,types);
			  }
		}catch (SQLException exc) {
			exc.printStackTrace();
			log.error("Error ",exc);
		}
		return rs;
	}
	
	public static void main(String args[]){
		String ds = "as400_remote1";
		I70020ExttObj2 ii = new I70020ExttObj2();
		ii.records("","MRCJAVA4",ds,"");
	}

}
