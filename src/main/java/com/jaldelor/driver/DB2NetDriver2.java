/*
 * Builds the same kind of DB2 network URL as DB2NetDriver, but the host comes from the
 * DBConnProperties passed in while port and sid come from the properties file.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class DB2NetDriver2  extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_net_driver.properties" ;
	private DBConnProperties connProp;
	// -----------------------------------------------------------
	public DB2NetDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		// Port and sid are read from the file, not from connProp, so changing them means editing
		// db2_net_driver.properties.
		String port 	= driverProperties.getProperty("port");
		String sid  	= driverProperties.getProperty("sid");
		String connection_properties  	= driverProperties.getProperty("connection_properties");
		
		String host 	= connProp.HostIP;
		
		String hostSpec = host;
		// A one-character port is skipped; the resulting host spec is reused for both the hostname
		// and the URL.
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
