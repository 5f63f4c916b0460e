/*
 * Builds a Snowflake JDBC URL as url + //host, adding :port only when the properties file has a
 * non-blank port. The connection's own port and sid are not used, and optional
 * connection_properties follow after /?.
 */
package com.jaldelor.driver;

import com.jaldelor.util.MrcUtil;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * mrc959
 * driverData/snowflake.properties
 */
public class SnowflakeDriver extends AbstractDriver {
	
	//VARIABLES
	private static final String PROPERTY_FILE_NAME = "snowflake.properties";
	private DBConnProperties connProp;

	/**
	 * Constuctor
	 */
	public SnowflakeDriver(DBConnProperties prop)  throws IOException {
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}

	/**
	 * get the connect URL
	 * 
	 * @return the connect URL
	 * @throws IOException 
	 */
	public String getURL() throws IOException	{
		
		String url = driverProperties.getProperty("url").trim();
		
		String host = connProp.HostIP;
		String port = driverProperties.getProperty("port");
		String s = host;
		if ( port != null && port.trim().length() > 0) {
			 s +=  ":" + port;
		}
		 
	    setHostname(s);
		String connectionURL = url + "//" + s;
		// connection properties may hold credentials, so they are not logged
		MrcUtil.prt(101, getClass().getName() + ".getURL()  Connecting url: " + connectionURL);
		String connection_properties  = driverProperties.getProperty("connection_properties"); 
		
		// Example: host acct1, port 443 and properties warehouse=W1 give url +
		// //acct1:443/?warehouse=W1; with no port the result is url + //acct1/?warehouse=W1.
		if ( connection_properties != null && connection_properties.trim().length() > 0) {
			connectionURL += "/?" + connection_properties;
		}
		return connectionURL;
	}
}
