/*
 * Builds an MS SQL Server URL from ms_sqlserver_driver.properties, taking the host from the
 * DBConnProperties passed in and the port from the file.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * 
 * <p>Class: MSSQLDriver2
 * 
 * <p>Purpose: 
 * 	 get driver for MS SQL connection
 *
 */
public class MSSQLDriver2 extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "ms_sqlserver_driver.properties" ;
	private DBConnProperties connProp;
	// -----------------------------------------------------------
	public MSSQLDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	
		// -----------------------------------------------------------
		@Override
		public String getURL() throws IOException {
			
			String url 		= driverProperties.getProperty("url").trim();
			
			
			String host 	= this.connProp.HostIP;
			// The port is read from the file, not from connProp, and is added untrimmed whenever
			// its trimmed length is above zero.
			String port 	= driverProperties.getProperty("port");
			String hostSpec = host;
			if (port != null && port.trim().length() > 0)  hostSpec = hostSpec + ":" + port;
			this.setHostname(hostSpec);
			// For example, host "sql1", port "1433" and connection properties "databaseName=X"
			// give url + "//sql1:1433;databaseName=X".
			String connectionURL = url  + "//" + hostSpec;
			String connection_properties  	= driverProperties.getProperty("connection_properties");
			if (connection_properties != null &&
				connection_properties.trim().length() > 0) {
				connectionURL += ";";
				connectionURL += connection_properties;
				
			}
			// Logs the final URL before returning it.
			MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
			return connectionURL;
	}
	// -----------------------------------------------------------
}
