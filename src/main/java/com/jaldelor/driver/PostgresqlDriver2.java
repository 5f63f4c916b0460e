/*
 * Builds a PostgreSQL JDBC URL from DBConnProperties. Non-blank port and sid entries in the
 * properties file override the connection's port and database name, and optional
 * connection_properties are appended as a query string.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * PostgresqlDriver<br>
 * mrc959
 * driverData/postgresql.properties
 */
public class PostgresqlDriver2 extends AbstractDriver  {
	
	//VARIABLES
	private static final String PROPERTY_FILE_NAME = "postgresql.properties";
	private DBConnProperties connProp;

	/**
	 * Constuctor
	 */
	public PostgresqlDriver2(DBConnProperties prop)  throws IOException {
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}

	/**
	 * get the connect URL
	 * 
	 * @return the connect URL
	 * @throws IOException 
	 */
	public String getURL()  throws IOException {
		
		String url = driverProperties.getProperty("url").trim();
		
		String portInFile = driverProperties.getProperty("port");
		String databaseNameProperty = driverProperties.getProperty("sid");
		
		String host = connProp.HostIP;
		String port = connProp.port; // default port here
		if ( portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		String sid = connProp.sid;
		
		if (databaseNameProperty != null && !databaseNameProperty.trim().isEmpty()){
			sid = databaseNameProperty;
		}
	    // The hostname uses a colon before the database, while the URL uses a slash. Example: host
	    // db1, port 5432, sid sales and connection_properties ssl=true give hostname
	    // db1:5432:sales and URL url + db1:5432/sales?ssl=true.
	    setHostname(host + ":" + port + ":" + sid );
		String connectionURL = url + host + ":" + port + "/" + sid;
		String connection_properties  = driverProperties.getProperty("connection_properties"); 
		
		if ( connection_properties != null && connection_properties.trim().length() > 0) {
			connectionURL += "?" + connection_properties;
		}
		return connectionURL;
	}
}
