/*
 * Builds a DB2 toolbox URL from db2_toolbox_driver.properties and the host and port of the
 * DBConnProperties passed to the constructor, adding the work library set by the factory at the
 * end of the library list.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * 
 * <p>Class: DB2ToolboxDriver2
 * 
 * <p>Purpose: 
 * 	 get driver for db2 toolbox connection
 *
 */
public class DB2ToolboxDriver2 extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_toolbox_driver.properties" ;
	
	private DBConnProperties connProp;
	// -----------------------------------------------------------
	public DB2ToolboxDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		
		String url 		= driverProperties.getProperty("url");
		String host 	= connProp.HostIP;
		String port 	= connProp.port;
		// Only the url is trimmed here; the host and port are used as given.
		url  = url  != null ? url.trim()  :  url;
		
		String connectionURL ;
		String hostSpec = host;
		if (port != null && port.trim().length() > 0)  hostSpec = hostSpec + ":" + port;
		this.setHostname(hostSpec);
		// As in DB2ToolboxDriver, the port appears in the hostname but not in the URL.
		connectionURL = url  + "//"  + host;
		String connection_properties  = driverProperties.getProperty("connection_properties");
		if (connection_properties != null && connection_properties.trim().length() > 0) {
			connectionURL += ";";
			connectionURL += connection_properties;
			
		}
		// The work library comes after MRCAPPLLIB and QGPL, e.g. "W" gives
		// ";libraries=MRCAPPLLIB:QGPL:W".
		connectionURL += ";libraries=MRCAPPLLIB:QGPL:" + this.getWrklib();
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
	}
}
// ================================================================||
