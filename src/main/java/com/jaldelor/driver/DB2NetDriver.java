/*
 * Builds a DB2 network URL from db2_net_driver.properties, with host, port and sid read through
 * getHost, getPort and getSID for type code 5.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

public class DB2NetDriver  extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_net_driver.properties" ;
	
	// -----------------------------------------------------------
	public DB2NetDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= getHost(5);
		String port 	= getPort(5);
		String sid  	= getSID(5);
		String connection_properties  	= driverProperties.getProperty("connection_properties");
		
		
		String hostSpec = host;
		// A port is added only when its trimmed length exceeds 1, so a single character is
		// ignored; e.g. host "h", port "50000" and sid "D" give "h:50000/D", which is both the
		// hostname and the URL's host part.
		if (port != null && port.trim().length() > 1)   hostSpec = hostSpec + ":" + port;
		if (sid != null && sid.trim().length() > 0)  	hostSpec = hostSpec + "/" + sid;
		
		this.setHostname(hostSpec);
		
		String connectionURL = url  + "//"
									+ hostSpec;
		if (connection_properties != null &&
			connection_properties.trim().length() > 0) {
			connectionURL += ";";
			connectionURL += connection_properties;
			
		}
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
}
}
