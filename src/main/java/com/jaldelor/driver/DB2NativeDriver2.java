/*
 * Builds the same kind of DB2 native-access URL as DB2NativeDriver, but takes the host from the
 * HostIP of the DBConnProperties given to the constructor. No port or sid is added: the URL is url
 * + "//" + host, then any connection properties, then the library list headed by the work library.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class DB2NativeDriver2 extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "db2_native_driver.properties" ;
	private DBConnProperties connProp;
	// -----------------------------------------------------------
	public DB2NativeDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= connProp.HostIP;
		String connectionURL = url  + "//"
									+ host;
		// Only the bare host is stored as the hostname.
		this.setHostname(host);
		String connection_properties  = driverProperties.getProperty("connection_properties");
		if ( connection_properties != null &&
			 connection_properties.trim().length() > 0) {
			 connectionURL += ";";
			 connectionURL += connection_properties;
			
		}
		connectionURL += ";libraries=:" + this.getWrklib() + ":MRCAPPLLIB:QGPL";
		MrcUtil.prt(101, getClass().getName() +  ".getURL()  Connecting url: " + connectionURL);
		return connectionURL;
}
}
