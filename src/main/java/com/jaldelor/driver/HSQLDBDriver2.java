/*
 * Builds an HSQLDB server URL from hsqldb.properties and the database name and portDsp of the
 * DBConnProperties passed in.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class HSQLDBDriver2  extends AbstractDriver {

	
	private static final String PROPERTY_FILE_NAME = "hsqldb.properties" ;

	private DBConnProperties connProp;	
	
	// -----------------------------------------------------------
	public HSQLDBDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
		
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String portInFile 	= driverProperties.getProperty("port");
		String hostInFile 	= driverProperties.getProperty("ip");
		
		
		/*
		 * Default is first static server:
		 */
		String host = "localhost";
		// The defaults localhost:9001 hold unless the file gives a non-blank port or ip.
		String port = "9001";
		if (portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		if (hostInFile != null && hostInFile.trim().length() > 0) {
			host = hostInFile;
		}
		
		String dbSeq 	= connProp.portDsp;
		// The alias joins the prefix, database name and portDsp, e.g. dbName "sales" and portDsp
		// "2" give "hsqldb_sales_2".
		String alias = "hsqldb_" + connProp.dbName +  "_" + dbSeq;
		
		this.setHostname(host + ":" + port);
		
		// ifexists=true is appended to every URL built here.
		String connectionURL = url  
									+ host + ":" + port
									+ "/" + alias
									+ ";ifexists=true";
		return connectionURL;
}
}
