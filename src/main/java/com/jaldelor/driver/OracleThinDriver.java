/*
 * Builds an Oracle thin URL as url + host:port:sid, reading all three through getHost, getPort and
 * getSID with type code 4.
 */
package com.jaldelor.driver;

import java.io.IOException;

public class OracleThinDriver extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "oracle_thin_driver.properties" ;

	// -----------------------------------------------------------
	public OracleThinDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	
	// oracle thin driver
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= getHost(4);
		String port 	= getPort(4);
		String sid  	= getSID(4);  // SID name
		
		// The same host:port:sid string is stored as the hostname, e.g. "h:1521:ORCL".
		this.setHostname(host + ":" + port + ":" + sid);
		
		String connectionURL = url  + host +  ":"
				+ port + ":"
				+ sid;	
		return connectionURL;
}
}
