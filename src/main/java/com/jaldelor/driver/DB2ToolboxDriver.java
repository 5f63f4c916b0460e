/*
 * Builds a DB2 toolbox URL from db2_toolbox_driver.properties, with host and port read through
 * getHost(1) and getPort(1) and the work library set by the factory appended.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

public class DB2ToolboxDriver extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_toolbox_driver.properties" ;
	
	// -----------------------------------------------------------
	public DB2ToolboxDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url");
		String host 	= getHost(1);
		String port 	= getPort(1);
		// Trimming each value only when it is non-null avoids a NullPointerException on missing
		// values.
		host = host != null ? host.trim() : host;
		port = port != null ? port.trim() : port;
		url  = url  != null ? url.trim()  :  url;
		
		String connectionURL ;
		String hostSpec = host;
		if (port != null && port.trim().length() > 0)  hostSpec = hostSpec + ":" + port;
		this.setHostname(hostSpec);
		// The URL uses only the host, while the port goes into the stored hostname; e.g. "h" and
		// "8471" store "h:8471" but connect to url + "//h".
		connectionURL = url  + "//"  + host;
		String connection_properties  	= driverProperties.getProperty("connection_properties");
		if (connection_properties != null &&
			connection_properties.trim().length() > 0) {
			connectionURL += ";";
			connectionURL += connection_properties;
			
		}
		connectionURL += ";libraries=MRCAPPLLIB:QGPL:" + this.getWrklib();
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
}
}
// ================================================================||
