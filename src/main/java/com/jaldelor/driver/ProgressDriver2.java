/*
 * Builds a Progress JDBC URL of the form url + host:port;databaseName=sid from DBConnProperties,
 * and passes host:port:sid to setHostname. A non-blank port in the properties file overrides the
 * connection's port.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * ProgressDriver<br>
 * properties file: driverData/progress.properties
 */
public class ProgressDriver2 extends AbstractDriver {
	
	//VARIABLES
	private static final String PROPERTY_FILE_NAME = "progress.properties";
	private DBConnProperties connProp;
	/**
	 * Constuctor
	 */
	public ProgressDriver2(DBConnProperties prop) throws IOException  {
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}

	/**
	 * get the connect URL
	 * 
	 * @return the connect URL
	 * @throws IOException 
	 */
	public String getURL() throws IOException {
		
		String url = driverProperties.getProperty("url").trim();
		String portInFile = driverProperties.getProperty("port");
		
		String host = connProp.HostIP;
		String port = connProp.port; // default port here
		if ( portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		String sid = connProp.sid;
		
	    setHostname(host + ":" + port + ":" + sid );
		// Example: host db1, port 2500 and sid sports give url + db1:2500;databaseName=sports.
		return url + host + ":" + port + ";databaseName=" + sid;
	}

}
