/*
 * Builds an Advantage connection URL from the properties file's url and connection_properties and
 * the host IP held in the DBConnProperties passed in.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class AdvantageDriver2  extends AbstractDriver {

	private static final String PROPERTY_FILE_NAME = "advantage.properties" ;
	private DBConnProperties connProp;	
	// -----------------------------------------------------------
	public AdvantageDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String host 	= this.connProp.HostIP;
		String connProp 	= driverProperties.getProperty("connection_properties");
		
		this.setHostname(host);

		
		// Gives url + "//" + host + ";" + connection properties, e.g. "h1" and "x=y" make url +
		// "//h1;x=y"; no port is added.
		String connectionURL = url  + "//"
									+ host
									+ ";"
									+ connProp;
		return connectionURL;
}
}
