/*
 * Builds a JDBC connection URL for the Oracle thin driver from the host, port and SID held in
 * DBConnProperties. A non-blank port in the driver's properties file overrides the connection's
 * port. The same host:port/sid text is passed to setHostname.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

/**
 * OracleThinDriver<br>
 * mrc959
 * driverData/oracle_thin_driver.properties
 */
public class OracleThinDriver2 extends AbstractDriver {
	
	//VARIABLES
	private static final String PROPERTY_FILE_NAME = "oracle_thin_driver.properties";
	private DBConnProperties connProp;

	/**
	 * Constuctor
	 */
	public OracleThinDriver2(DBConnProperties prop) throws IOException{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
	}

	/**
	 * get the connect URL
	 * 
	 * @return the connect URL
	 * @throws IOException 
	 */
	public String getURL() throws IOException{
		
		String url = driverProperties.getProperty("url").trim();
		
		String portInFile = driverProperties.getProperty("port");
		String host = connProp.HostIP;
		String port = connProp.port; // default port here
		if ( portInFile != null && portInFile.trim().length() > 0) {
			port = portInFile;
		}
		String sid = connProp.sid;
	    // Example: host db1, port 1521 and sid ORCL give hostname db1:1521/ORCL and the URL url +
	    // db1:1521/ORCL.
	    setHostname(host + ":" + port + "/" + sid );
		return url + host + ":" + port + "/" + sid;
	}

}
