/*
 * Checks a named datasource and records the findings in a status object: URL, user, password
 * length, whether a connection opens, whether the library schema exists, whether a table can be
 * created and dropped in it, which of the tables MRCSEC1 to MRCSEC7 can be queried, and the menu
 * version. makeConnection reads the datasource definition from a Spring XML context under
 * WEB-INF/classes and opens a connection. Only if that works does it run the schema, authority and
 * security-table checks, each of which opens its own connection and writes into the same status
 * object. A failing check leaves its own flags false without stopping the others.
 */
package com.jaldelor.runtime.status;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.EncryptionDataSource;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.util.StringUtils;

public class DatasourceStatus {
	/**
	 * Check flags start false and the checks only ever set them to true. connected is the
	 * exception, since a failed connection explicitly sets it to false.
	 */
	public boolean connected = false ;
	public String url;
	public String user;
	/**
	 * Only the length of the configured password is recorded, not the password.
	 */
	public int passwordLength;
	public String message;
	public boolean createAuthority = false ;
	public boolean dropAuthority = false ;
	public boolean schemaExists = false ;
	public List<String> secTables = new ArrayList<>();
	public int menuVersion=0;

	/**
	 * Fills and returns a fresh DatasourceStatus rather than this instance. When isMrcjava is set,
	 * "mrcwebgui" in the context path becomes "mrcjava", which changes the path only if the real
	 * path contains that name.
	 */
	public DatasourceStatus makeConnection(String datasource, ServletContext context, String lib, boolean isMrcjava){	 

		String sep =   File.separator;
		MrcMsg msg = new MrcMsg();
		DatasourceStatus dsStatus = new DatasourceStatus();
		
		String springFile = context.getRealPath("/WEB-INF") + sep + "classes" +sep+"mrc-spring-context.xml";
			if (isMrcjava)
				springFile = StringUtils.replace(springFile, "mrcwebgui","mrcjava");
		ApplicationContext ctxt = new FileSystemXmlApplicationContext(springFile  );		 
		EncryptionDataSource ds = (EncryptionDataSource)ctxt.getBean(datasource);
		dsStatus.setUrl(ds.getUrl());
		dsStatus.setUser(ds.getUsername());
		dsStatus.setPasswordLength(ds.getPassword().length());
		// getMyConnection signals failure as null with a message in msg, while other failures
		// throw. Both end with connected false and a message.
		try (Connection conn = MrcConnection.getMyConnection(datasource,msg)) {		
			if ( conn == null ) {
				dsStatus.setConnected( false );
				dsStatus.setMessage(msg.getRuntimemsg());				
			}
			else {
				
				dsStatus.setConnected(true);
				checkSchemaExists( dsStatus,datasource,lib );
				alterAuthority(dsStatus,datasource,lib);
				
				checkMRCSECTables(dsStatus, datasource, lib);
				
				dsStatus.setMenuVersion( RuntimeMenuUtil.getMenuVersion(context,lib,false));
				
			}
			 		 
		 } catch (Exception e) {
			 dsStatus.setConnected(false);
			 dsStatus.setMessage(e.getMessage());	 
		 }
		 
		springFile = StringUtils.replace(springFile, "mrcwebgui","mrcjava");
		 ctxt = new FileSystemXmlApplicationContext(springFile  );		 
		 ds = (EncryptionDataSource)ctxt.getBean(datasource);
		 		 
		
		return dsStatus;
				
	}	
	/**
	 * Tests authority by creating the one-column table MRCTESTCRT in lib and then dropping it.
	 * Each flag is set only after its statement succeeds, so a failed drop leaves create true and
	 * drop false. If the table already exists, the create fails and both stay false. Exceptions
	 * are swallowed. On SQL Server the name goes through dbo, so lib SALES gives
	 * SALES.dbo.MRCTESTCRT.
	 */
	public DatasourceStatus alterAuthority(DatasourceStatus dsStatus,String datasource,String lib){			
		int dbType = DbTypes.dbType(datasource);
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			 
			 String qualifiedTable  =  (dbType == Platform.MS_SQL_SERVER) ? ".dbo.MRCTESTCRT " : ".MRCTESTCRT";
			 String sqlCreate = "CREATE TABLE "+ lib +  qualifiedTable + "(FIELD1 CHAR(1))" ;
			 String sqlDrop = "DROP TABLE " + lib +  qualifiedTable  ;
			 PreparedStatement stmt;	
			if ( conn != null) {							
				 stmt = conn.prepareStatement( sqlCreate );
				 stmt.execute();
			
				 dsStatus.setCreateAuthority(true);
				 
				 stmt = conn.prepareStatement( sqlDrop );
				 stmt.execute();		
				 dsStatus.setDropAuthority(true);
				 
			}
		 } catch (Exception e) {
			 
		 }		
		return dsStatus;
	}

	/**
	 * On SQL Server, MySQL and Advantage the library is matched against catalog names, and on
	 * other platforms against schema names. Matching ignores case, and the first match sets
	 * schemaExists and returns. No match or an exception leaves it false.
	 */
	public DatasourceStatus checkSchemaExists(DatasourceStatus dsStatus,String datasource,String lib){		 
		int dbType = DbTypes.dbType(datasource);
		DatabaseMetaData dbMetaData = null;
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			dbMetaData = conn.getMetaData();
			ResultSet rs = null;
			if ( dbType ==Platform.MS_SQL_SERVER  || dbType ==Platform.MYSQL || dbType ==Platform.ADVANTAGE )
				rs = dbMetaData.getCatalogs();
			else
				rs = dbMetaData.getSchemas();			
			while (rs.next()) {
				String schema = rs.getString(1);
				if(schema.equalsIgnoreCase(lib)) {
					dsStatus.setSchemaExists(true);					
					return dsStatus;
				}
			}
		}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return dsStatus;
	}
	
	/**
	 * Probes MRCSEC1 to MRCSEC7 in order with SELECT * on one connection. Each execute has its own
	 * try, so a missing table only skips that name. prepareStatement sits outside those tries, so
	 * if it throws, the remaining tables are not probed.
	 */
	public DatasourceStatus checkMRCSECTables(DatasourceStatus dsStatus,  String datasource, String lib) {
		int dbType = DbTypes.dbType(datasource);

		String sec1SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC1",lib,dbType);
		String sec2SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC2",lib,dbType);
		String sec3SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC3",lib,dbType);
		String sec4SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC4",lib,dbType);
		String sec5SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC5",lib,dbType);
		String sec6SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC6",lib,dbType);
		String sec7SQL = "SELECT * FROM " + getQualifiedTable("MRCSEC7",lib,dbType);
		



		try (Connection conn = MrcConnection.getConnection(datasource)) {

			PreparedStatement stmt = conn.prepareStatement(sec1SQL);
			try {
				stmt.execute();
				// Names are appended without a duplicate check, so calling this twice on one
				// status lists each table twice.
				dsStatus.addSecTable("MRCSEC1");

			} catch (SQLException e ) {

			}
			stmt = conn.prepareStatement(sec2SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC2");

			} catch (SQLException e ) {

			} 
			 stmt = conn.prepareStatement(sec3SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC3");

			} catch (SQLException e ) {

			} 
			 stmt = conn.prepareStatement(sec4SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC4");

			} catch (SQLException e ) {

			} 
			 stmt = conn.prepareStatement(sec5SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC5");

			} catch (SQLException e ) {

			} 
			 stmt = conn.prepareStatement(sec6SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC6");

			} catch (SQLException e ) {

			} 
			 stmt = conn.prepareStatement(sec7SQL);
			try {
				stmt.execute();
				dsStatus.addSecTable("MRCSEC7");

			} catch (SQLException e ) {

			}  

		}
		catch (Exception e) {
			e.printStackTrace();
			//we get here if getConnection fails.
		}
		return dsStatus;
	}
	
	/**
	 * Gives lib.table for every type except SQL Server, which gets lib.dbo.table. For example,
	 * MRCSEC1 in lib APP on SQL Server becomes APP.dbo.MRCSEC1. The DB2 branch gives the same form
	 * as the default.
	 */
	public static String getQualifiedTable(String table,String lib,int dbType) {
		if (dbType == Platform.DB2_OS400_CLIENT_ACCESS || dbType == Platform.DB2_OS400_LOCAL_ACCESS)
			return lib + "." + table;
		else if (dbType == Platform.MS_SQL_SERVER)
			return lib + ".dbo."+table; // sql server
		else
			return lib + "." + table;
	}
	
	public void addSecTable(String tableName) {
		secTables.add(tableName);
	}
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public int getPasswordLength() {
		return passwordLength;
	}
	public void setPasswordLength(int passwordLength) {
		this.passwordLength = passwordLength;
	}
	public boolean isCreateAuthority() {
		return createAuthority;
	}
	public void setCreateAuthority(boolean createAuthority) {
		this.createAuthority = createAuthority;
	}
	public boolean isDropAuthority() {
		return dropAuthority;
	}
	public void setDropAuthority(boolean dropAuthority) {
		this.dropAuthority = dropAuthority;
	}
	public boolean isSchemaExists() {
		return schemaExists;
	}
	public void setSchemaExists(boolean schemaExists) {
		this.schemaExists = schemaExists;
	}
	public int getMenuVersion() {
		return menuVersion;
	}
	public void setMenuVersion(int menuVersion) {
		this.menuVersion = menuVersion;
	}
}
