/*
 * Builds a MySQL URL that always ends in "/mysql", from mysql_driver.properties and the host and
 * sid of the DBConnProperties passed in.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class MySQLDriver extends AbstractDriver	{

	private static final String PROPERTY_FILE_NAME = "mysql_driver.properties" ; 
	private DBConnProperties connProp;
	// -----------------------------------------------------------
	public MySQLDriver(DBConnProperties prop) throws IOException	{
		super(PROPERTY_FILE_NAME);
		this.connProp = prop;
		
	}
	public MySQLDriver() throws IOException	{
		super(PROPERTY_FILE_NAME);
		
	}
	// -----------------------------------------------------------
  	@Override
	public String getURL() throws IOException {

		String url 		= driverProperties.getProperty("url").trim();
		String port 	= driverProperties.getProperty("port");
		// A blank or missing port adds nothing, so host "db1" gives url + "db1/mysql", while port
		// "3306" gives url + "db1:3306/mysql".
		if (port != null && port.trim().length() != 0) port = ":" + port;
		else port = "";
		
		String host 	= connProp.HostIP;
		String sid  	= connProp.sid;
		// The stored hostname pairs the host with the sid, e.g. "db1/app".
		this.setHostname(host  + "/" + sid);
		// In cloud mode, getConnectionUsingUser swaps this "/mysql" segment for the user's account
		// database.
		String connectionURL = url  + host +  port + "/mysql";	
		
		return connectionURL;
  	}
	// -----------------------------------------------------------
}
