/*
 * Builds a Derby network URL of the form url + host:port/alias, choosing each part from built-in
 * defaults, derby.properties and the DBConnProperties given to the constructor.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class DerbyDriver2  extends AbstractDriver {

	
	private static final String PROPERTY_FILE_NAME = "derby.properties" ;

	private DBConnProperties connProp;	
	
	// -----------------------------------------------------------
	public DerbyDriver2(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
		
	}
	@Override
	public String getURL() throws IOException {
		
		String url 		= driverProperties.getProperty("url").trim();
		String portInFile 	= driverProperties.getProperty("port");
		String hostInFile 	= driverProperties.getProperty("host");
		String dbInFile 	= driverProperties.getProperty("db");

		
		String host = "localhost";
		String port = "1527";
		if (portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		// connProp's port overrides the file's port, which in turn overrides the default 1527.
		String licensePort 	= connProp.port;
		if (licensePort != null && licensePort.trim().length() > 0) {
			port = licensePort;
		}
		if (hostInFile != null && hostInFile.trim().length() > 0) {
			host = hostInFile;
		}
		String licenseIP 	= connProp.HostIP;
		if (licenseIP != null && licenseIP.trim().length() > 0) {
			host = licenseIP;
			
			if (host.contains(":")) {
				int idx = host.indexOf(":");
				host = host.substring(0, idx);
				port = licenseIP.substring(idx + 1);
			}
		}

		String dbSeq 	= connProp.portDsp;
		
		String alias = connProp.sid;
		// A non-blank db in the file wins over connProp.sid as the database name.
		if (dbInFile != null && dbInFile.trim().length() > 0) {
			alias = dbInFile;
		}
		
		this.setHostname(host + ":" + port);
		
		String connectionURL = url  
									+ host + ":" + port
									+ "/" + alias;
		return connectionURL;
}
}
