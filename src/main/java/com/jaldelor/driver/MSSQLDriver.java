package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

public class MSSQLDriver extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "ms_sqlserver_driver.properties" ;
	
	// -----------------------------------------------------------
	public MSSQLDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	
		// -----------------------------------------------------------
		@Override
		public String getURL() throws IOException {
			
			String url 		= driverProperties.getProperty("url").trim();
			// The host comes from getHost(3), which returns the class name plus a marker text.
			// That value, the port when one is given, and the connection properties form the URL.
			String host 	= getHost(3);
			String port 	= getPort(3);
			String hostSpec = host;
			if (port != null && port.trim().length() > 1) {
				hostSpec = host + ":" + port.trim();
			}
			this.setHostname(hostSpec);
			// For example, connection_properties "a=b" gives url + "//" + host + ":" + port + ";a=b".
			String connectionURL = url  + "//" + hostSpec;
			String connection_properties  	= driverProperties.getProperty("connection_properties");
			if (connection_properties != null &&
				connection_properties.trim().length() > 0) {
				connectionURL += ";";
				connectionURL += connection_properties;
				
			}
			MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
			return connectionURL;
	}
	// -----------------------------------------------------------
}
