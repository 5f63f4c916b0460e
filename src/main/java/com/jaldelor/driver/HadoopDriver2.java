/*
 * Builds a Hadoop connection URL from hadoop.properties and the host IP and port in the
 * DBConnProperties passed in.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class HadoopDriver2 extends AbstractDriver {


	private static final String PROPERTY_FILE_NAME = "hadoop.properties" ;
	private DBConnProperties connProp;	
	// -----------------------------------------------------------
	public HadoopDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}
	
	// -----------------------------------------------------------
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		
		String portInFile 	= driverProperties.getProperty("port");
		String host = this.connProp.HostIP;
		String port = this.connProp.port;
		// Here a non-blank port in the file beats connProp.port, the reverse of DerbyDriver2's
		// order.
		if (portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		// This local connProp string shadows the field of the same name for the rest of the
		// method.
		String connProp 	= driverProperties.getProperty("connection_properties");
		
		this.setHostname(host + ":" + port);

		
		String connectionURL = url  + "//"
									+ host + ":" + port + "/" + ";"
									+ connProp;
		return connectionURL;
}
}
