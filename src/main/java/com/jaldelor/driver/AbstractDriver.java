/*
 * Base class for the JDBC drivers. The constructor loads a named properties file into
 * driverProperties, and each subclass's getURL builds a connection URL from those properties and
 * its own host data. getConnectionUsingUser loads the class named by the "driver" property, calls
 * getURL and opens the connection through DriverManager. It stores the connection in a field that
 * getConnection reuses and closeConnection closes. The properties are loaded inside this
 * constructor, before a subclass sets its own fields, so getURL only works once the subclass
 * constructor has finished.
 */
package com.jaldelor.driver;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.MrcUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import mrc.common.MRC934;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDriver  {

	/**
	 * Named after the runtime subclass, so log lines show which driver ran.
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * Shared by all the getConnection methods and closeConnection; the no-argument getConnection
	 * hands it back once it is set.
	 */
	private Connection connection;
	private String driverName;
	
	private String propFileName;
	protected Properties  driverProperties;

	private String  wrklib;
	/**
	 * Set to true by setWrklib; otherwise changed only through setConnectionIncludeLibraries.
	 */
	private boolean connectionIncludeLibraries;
	
	//data
	// ========================================================|
	
	private String hostname;
	// -----------------------------------------------------------
	public String getHostname() {
		return hostname;
	}
	// -----------------------------------------------------------
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	
	//methods
	// ========================================================|

	@SuppressWarnings("unused")
	private AbstractDriver() throws IOException	{
		
		System.out.println("This should never been called. ");
	}
	protected AbstractDriver(String propFileName) throws IOException	{
		
		 
		this.propFileName = propFileName ;
		// Loads driverProperties here, so every getter and getURL can read it; a missing file
		// surfaces as the IOException this constructor declares.
		setDriverProperties();	
		
	}
	@SuppressWarnings("javadoc")
	// abstract methods
	public abstract String getURL() throws IOException;
	
	// basic methods
	// ========================================================|
	public String getDriverName() {
		
		driverName = driverProperties.getProperty("driver");
		return driverName;
	}
	public String getTargetLoc() {
		
		return driverProperties.getProperty("target_location");
	}
	@SuppressWarnings("javadoc")
	public String getDBClasspath() {
		
		return driverProperties.getProperty("classpath");
		
	}
	public Connection getConnection() throws SQLException, IOException, ClassNotFoundException{
		if (this.connection != null) return connection;
		
		// Uses the user and password stored in the properties file; later calls skip this and
		// reuse the same connection.
		String user =  driverProperties.getProperty("user");
		String password = driverProperties.getProperty("password");
		connection = this.getConnectionUsingUser(user, password);
		return connection;
	}
	public Connection getConnection(String user,String pswd) throws SQLException, IOException, ClassNotFoundException{
		 // Opens a new connection on every call and replaces the stored one, so a later
		 // no-argument getConnection returns this one.
		 connection = this.getConnectionUsingUser(user, pswd);
		 return connection;
	}
	@SuppressWarnings("javadoc")
	public Connection getConnectionUsingUser(String user,String pswd) throws SQLException, IOException, ClassNotFoundException{
		 String driver = driverProperties.getProperty("driver");
		 log.info("Load driver: "+driver+" ...");
		 
		 try        {
		 
			 // Loads the JDBC driver class by name so DriverManager can find it; an unknown name
			 // ends in ClassNotFoundException.
			 Class.forName(driver);			 
			 String url = getURL();
			 // In cloud mode the user's account database replaces the "/mysql" segment, e.g.
			 // "host:3306/mysql" becomes "host:3306/acct7" when accountByUser returns "acct7".
			 if (CloudUtil.isCloud()) {
				 String userDb = CloudUtil.accountByUser(user);
				 url = StringUtils.replace(url, "/mysql",  "/" + userDb );
			 }
			 log.debug("Connecting with info: "+url +"|"+user +"|");
			 connection = DriverManager.getConnection(
	                url,user,pswd); 
			 log.info("Connected with: "+url );
			 
		 } catch (ClassNotFoundException e) {
			 e.printStackTrace();
			 throw e;
		 } catch (SQLException e) {
			 e.printStackTrace();
			 throw e;
		 } catch (IOException e) {
			 e.printStackTrace();
			 throw e;
		 }
		 return connection;
	}
	@SuppressWarnings("javadoc")
	public void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
				log.info("Connection closed. ");
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	
	
	//bus_meths
	// ========================================================|
	private void setDriverProperties() throws FileNotFoundException, IOException {
		
		String propFile =  MrcUtil.getDriverPropFile(this.propFileName);
		// The check keeps a second call from reloading; when called from the constructor the field
		// is still null, so the file is read once.
		if (driverProperties  == null) {
			driverProperties = new Properties();
			driverProperties.load(new FileInputStream(propFile));
		}
 	}
	
	public void setWrklib(String lib) {
		
		wrklib = lib;
		// Setting a work library also marks the connection as including libraries.
		this.setConnectionIncludeLibraries(true);
	}
	public String getWrklib() {
		
		return wrklib;
	}
	@SuppressWarnings("javadoc")
	public boolean isConnectionIncludeLibraries() {
		return connectionIncludeLibraries;
	}
	public void setConnectionIncludeLibraries(boolean include) {
		this.connectionIncludeLibraries = include;
	}
	

	@SuppressWarnings("javadoc")
	public String getHost(int dbtype)  {
		return  getClass().getName() + "-Obsolete function!"; 
		
	}
	
	@SuppressWarnings("javadoc")
	public String getPort(int dbtype)  {
		String port;
		// Port and SID both come from MRC934 for the given type code.
		port = MRC934.getPort(dbtype);	
		return port; 
	}
	@SuppressWarnings("javadoc")
	public String getSID(int dbtype)  {
		String sid;
		sid = MRC934.getSID(dbtype);
		return sid; 
	}
	
	
}
