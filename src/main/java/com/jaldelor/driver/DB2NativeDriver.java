/*
 * Builds a DB2 native-access URL from db2_native_driver.properties, with the host taken from
 * getHost(0) and the work library set by the factory added to the library list.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

public class DB2NativeDriver extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_native_driver.properties" ;

	// -----------------------------------------------------------
	public DB2NativeDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= getHost(0);
		String connectionURL = url  + "//"
									+ host;
		this.setHostname(host);
		String connection_properties  	= driverProperties.getProperty("connection_properties");
		if (connection_properties != null &&
			connection_properties.trim().length() > 0) {
			connectionURL += ";";
			connectionURL += connection_properties;
			
		}
		// The library list always comes last, with the work library first and then MRCAPPLLIB and
		// QGPL, e.g. work library "W" gives ";libraries=:W:MRCAPPLLIB:QGPL".
		connectionURL += ";libraries=:" + this.getWrklib() + ":MRCAPPLLIB:QGPL";
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
}
}
