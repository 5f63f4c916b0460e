/*
 * Builds a DB2 connection URL from the url and connection_properties in db2_app_driver.properties
 * and the host, port and sid of the DBConnProperties passed in. The host spec it builds is stored
 * as the hostname and also forms the URL.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class DB2AppDriver2  extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_app_driver.properties" ;
	private DBConnProperties connProp;
	
	// -----------------------------------------------------------
	public DB2AppDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
		
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= connProp.HostIP;
		String port 	= connProp.port;
		String sid  	= connProp.sid;
		String connection_properties  	= driverProperties.getProperty("connection_properties");
		
		
		String hostSpec = host;
		// Adds the port only when its trimmed length is over 1, so the one-character "b" (no port)
		// is left out. For example, "8471" gives "host:8471", and "50000" gives "host:50000".
		if (port != null && port.trim().length() > 1)  hostSpec = hostSpec + ":" + port;
		// The sid follows a slash, so host "h", port "50000" and sid "S" give "h:50000/S".
		if (sid != null && sid.trim().length() > 0)  	hostSpec = hostSpec + "/" + sid;
		
		this.setHostname(hostSpec);
		
		String connectionURL = url  + "//"
									+ hostSpec;
		// Connection properties are appended after a semicolon only when non-blank.
		if (connection_properties != null &&
			connection_properties.trim().length() > 0) {
			connectionURL += ";";
			connectionURL += connection_properties;
			
		}
		// Logs the final URL before returning it.
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
}
}
