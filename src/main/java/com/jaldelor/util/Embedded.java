package com.jaldelor.util;

import GARTANIA.MRC001;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.EncryptionDataSource;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.MrcSpringEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Creates Derby embedded or Derby server mode database and connections
 * When embedded is true, Derby embedded database is used
 * When derby_server_mode = true, Derby server mode is used.  Default is derby_server_mode = false.
 */
public class Embedded{	
	
	public static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	public static final String LICDB = "licensed-db";
	public static final String EMBEDDED_DB = "embedded-db";
	public static final String REQKEY_LICDB = "request-key-licensed-db";
	
	
	private static Logger log = LogManager.getLogger(Embedded.class);	
	private static String mPowerLoc;
	private static boolean isEmbedded;
	private static boolean serverMode;
	private static String sep = File.separator;
	private static int numberConn;
	
	public static boolean isEmbedded(){
		return isEmbedded;
	}
	
	
	public static boolean serverMode() {
		return serverMode;
	}
	

	public static void setEmbedded(boolean embedded){
		isEmbedded = embedded;
	}
	
	/**
	 * Set up embedded database 
	 * Reads mrctool.properties, then checks whether the directory for this mrcdb exists
	 * 
	 * @param location
	 * @param seqno
	 * @param dbtypeLic
	 */
	public static void setup(String location, int seqno, int dbtypeLic){
		Properties prop = null;
		File mrcToolFile = null;
		boolean cloud = CloudUtil.isCloud();
		boolean isEmbeddedInMrctool = false;
		
		// In cloud mode this returns before mPowerLoc is assigned, so the path helpers built from
		// it are not set by this call.
		if(cloud){
			isEmbedded = true;
			log.info("Running cloud mode. m-Power uses embedded DB.");
			return;
		}
		
		mPowerLoc = location;
		// location is joined with no separator added, so it must end with one; "/opt/app/" gives
		// "/opt/app/proddata/conf/mrctool.properties".
		String file = mPowerLoc + "proddata" + sep + "conf" + sep + "mrctool.properties";
		mrcToolFile = new File(file);
		if(mrcToolFile.isFile()){
			prop = new Properties();
			try (FileInputStream mrcTool = new FileInputStream(file)){
				prop.load(mrcTool);
				
				String embed = prop.getProperty("embedded");
				if(embed != null && embed.trim().equalsIgnoreCase("true")){
					isEmbeddedInMrctool = true;
				}
				
				/**
				 * If derby_server_mode is true, switch to derby server mode
				 */
				String mode = prop.getProperty("derby_server_mode");
				// serverMode is only ever set to true here, so a later setup call whose file lacks
				// the property leaves it true.
				if(mode != null && mode.trim().equalsIgnoreCase("true")){
					log.debug("mrctools.properties configed to use derby server mode.");
					serverMode = true;
				}
			
			} catch (FileNotFoundException ex) {
				log.error("File " + file + " not found", ex);
				
			} catch (IOException ex) {
				log.error("Failed to read file " + file, ex);
			}
		}	
		
		//Is there a Derby file for this database?
		String msg = embeddedExist(seqno, dbtypeLic);
		// An existing Derby directory for this database wins over the embedded flag in
		// mrctool.properties.
		if(msg == null) {
			isEmbedded = true;
			log.debug("Derby file exists for this DB. m-Power uses embedded DB.");
			return;
		}
		
		/**
		 * If Derby file not found, rely on embedded in mrctools.properties
		 */	
		isEmbedded = isEmbeddedInMrctool;
		if(isEmbedded){
			log.debug("mrctools.properties configured to use embedded DB");
		}else{
			log.debug("This m-Power does not use embedded DB");
		}	
		
	}
	
	/**
	 * Does the Derby directory exist?
	 * @param seqno
	 * @param dbtypeLic
	 * @return null if the directory exists, otherwise a message
	 */
	public static String embeddedExist(int seqno, int dbtypeLic){
		String dbname = DbTypes.dbName(dbtypeLic);		
		String derbydb = derbyDb();
		// With seqno 3 this is derbyDb() + "_" + the DbTypes name + "3", the same directory that
		// setupEmbeddedDB copies to and conn opens.
		String file = derbydb + "_" + dbname + seqno;
		String msg = null;

		File dbdir = new File(file);
		if( !dbdir.isDirectory() ){
			log.info(file + " does not exist. ");
			msg =  file + " does not exist.";
		}
		
		return msg;
	}

	/**
	 * See if the licensed mrcdb exists and if not, copy it.
	 * @param seqno
	 * @param dbtypeLic
	 * @return error message: already configured, or mrcdb not found; empty otherwise
	 */
	public static String setupEmbeddedDB(int seqno, int dbtypeLic){
		//Put Derby datasource bean into mrc-spring-context.xml
		setupSpringDatasource(seqno, dbtypeLic);
		
		String error = "";
		String dbname = DbTypes.dbName(dbtypeLic);		
		String derbydb = derbyDb();
		String file = derbydb + "_" + dbname + seqno;
		
		File dbdir = new File(file);
		if(dbdir.exists()) {
			log.info(file + " already exists");
			error = "This database has already been configured";
			return error;
		}
		
		File derbyDbDir = new File(derbydb);
		if(!derbyDbDir.exists()) {
			log.info("mrcdb not found in " + derbydb);
			error = "mrcdb not found in " + derbydb;
			return error;
		}
		
		try {
			FileUtils.copyDirectory(derbyDbDir, dbdir);
			log.info("Copied " + derbyDbDir + " to " + dbdir);
		} catch (IOException ex) {
			log.error("Failed to copy " + derbyDbDir + " to " + dbdir, ex);
		}
		
		return error;
	}
	
	private static void setupSpringDatasource(int seqno, int dbtypeLic) {
		String loc = mPowerLoc + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context.xml";
		String dbname = DbTypes.dbName(dbtypeLic);
		String ds = "mrcdb" + "_" + dbname + seqno;
		String key = "id=\"" + ds + "\"";
		String locDist = mPowerLoc + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context-dist.xml";
		
		File sfileDist = new File(locDist); 
		File sfile = new File(loc); 
		try {
			// The dist file seeds the Spring context only when no context file exists yet.
			if( !sfile.isFile() ){	
				FileUtils.copyFile(sfileDist, sfile);
			}
		} catch (IOException ex) {
			log.error("Failed to copy file " + locDist + " to " + loc, ex);
			return;
		}
		
		String str;
		try {
			str = FileUtils.readFileToString(sfile);
			// Finding the bean id makes repeated calls leave the file unchanged.
			if(str.indexOf(key) >= 0){
				log.debug(ds + " in file: " + loc);
				return;	  
			}
		} catch (IOException ex) {
			log.error("Failed to read file " + loc, ex);
			return;
		}
		
		String bean = getNewBean(seqno, dbtypeLic);
		
		//When encryption used for Spring datasource, adjust new datasource bean
		String cls = "org.apache.commons.dbcp.BasicDataSource";		
		String pswd = "mrc";
		
		String mrcDSClass = EncryptionDataSource.class.getName();		
		
		//Use the encrypting datasource class if the Spring file already uses it
		if(str.indexOf(mrcDSClass) >= 0){
			cls = mrcDSClass;
			pswd = MrcSpringEncryptor.encrypt(pswd);
		}
		
		bean = StringUtils.replace(bean, "$CLASS", cls);		
		bean = StringUtils.replace(bean, "$PSWD", pswd);
		
		// The bean text ends with its own closing beans tag, so replacing the tag inserts the bean
		// and closes the file again; every occurrence of the tag is replaced.
		str = StringUtils.replace(str, "</beans>", bean);
		
		try {
			FileUtils.write(sfile, str);
			log.debug("inserted bean into Spring file:" + loc);
			
		} catch (IOException ex) {
			log.error("Failed to write file " + loc, ex);
		}
		
	}
	
	private static void setupSpringDatasource2XXX(int seqno, int dbtypeLic) {
		String loc = mPowerLoc + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context.xml";
		String locDist = mPowerLoc + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context-dist.xml";
		
		File sfileDist = new File(locDist); 
		File sfile = new File(loc); 
		try {
			if( !sfile.isFile() ){			
				FileUtils.copyFile(sfileDist, sfile);
			}
		} catch (IOException ex) {
			log.error("Failed to copy file " + locDist + " to " + loc, ex);
			return;
		}
		
		String str;
		try {
			str = FileUtils.readFileToString(sfile);
		} catch (IOException ex) {
			log.error("Failed to read file" + loc, ex);
			return;
		}
		
		String dbname = DbTypes.dbName(dbtypeLic);		
		String ds = "mrcdb" + "_" + dbname + seqno;
		String key = "id=\"" + ds + "\"";
		  if(str.indexOf(key) >= 0){
			  log.debug(ds + " in file: " + loc);
			  return;	  
		  } 
		
		String bean = getNewBean(seqno, dbtypeLic);
		
		str = StringUtils.replace(str, "</beans>", bean);
		
		try {
			FileUtils.write(sfile, str);
			log.info("inserted bean into Spring file:" + loc);
			
		} catch (IOException ex) {
			log.error("Failed to write file " + loc, ex);
		}		
	}
	
	private static String getNewBean(int seqno, int dbtypeLic) {
	
		String dbname = DbTypes.dbName(dbtypeLic);
		String ds = "mrcdb" + "_" + dbname + seqno;	
	
		// $CLASS and $PSWD are left in the text for the caller to fill; ${DS} and ${HOST} are
		// filled below.
		String bean = "\n<bean abstract=\"false\" autowire=\"default\" class=\"$CLASS\" id=\"${DS}\" lazy-init=\"true\" scope=\"singleton\">\n";
		// This driver name is the same value as DERBY_DRIVER.
		bean += " <property name=\"driverClassName\"><value>org.apache.derby.jdbc.EmbeddedDriver</value> </property>\n";					
		bean += " <property name=\"url\">\t<value>jdbc:derby:${HOST}</value> </property>\n";		
		bean += " <property name=\"username\"> <value>sa</value> </property>\n";
		bean += " <property name=\"password\"> <value>$PSWD</value> </property>\n";						
		bean += "</bean>\n</beans>\n";
		bean = StringUtils.replace(bean, "${DS}", ds);
		String file = derbyDb() + "_" + dbname + seqno;
		
		bean = StringUtils.replace(bean, "${HOST}", file); 
		
		return bean;
	}
	
	public static String derbyLocation(){
		return mPowerLoc + "derby" + sep + "bin" + sep;
	}
	
	public static String derbyDb(){
		return derbyLocation() + "mrcdb";
	}
	
	public static String derbyUrl(String dbname){
		return "jdbc:derby:" + dbname;
	}
	
	/**
	 * When using Derby
	 * Swap the current datasource for the licensed one
	 * @param licensedDs
	 * @param currentDs
	 * @return licensedDs when embedded and not null, otherwise currentDs
	 */
	public static String swapDatasource(String licensedDs, String currentDs){		
		// A null licensed datasource falls back to the current one even when embedded.
		if(isEmbedded() && licensedDs != null)return licensedDs;
		return currentDs;
	}
	
	/**
	 * When using Derby
	 * Swap the current dbtype for the licensed dbtype
	 * @param licensedDbtype
	 * @param currentDbtype
	 * @return licensedDbtype when embedded, otherwise currentDbtype
	 */
	public static int swapDbtype(int licensedDbtype, int currentDbtype){		
		if(isEmbedded())return licensedDbtype;
		return currentDbtype;
	}

	
	/**
	 * Create Derby embedded connection or server mode connection
	 * @param seqno
	 * @param dbtypeLic
	 * @param user
	 * @return the connection, or null on failure
	 */
	public static Connection conn(String seqno, int dbtypeLic, String user){
		Connection conn = null;		
		boolean cloud = CloudUtil.isCloud();
		
		// Cloud is checked before server mode, and both are checked before the embedded file
		// connection.
		if(cloud){
			return CloudUtil.cloudConn(user);
		}
		
		if(serverMode){
			return connServerMode(seqno, dbtypeLic, user);
		}

		String dbname = DbTypes.dbName(dbtypeLic);
		String derbydb = derbyDb();
		// seqno is a String here but is joined the same way as the int in embeddedExist, so "1"
		// and 1 name the same directory.
		String dbfile = derbydb + "_" + dbname + seqno;
		
		try {		
			Class.forName(DERBY_DRIVER);
	
			String sys = derbyUrl(dbfile);
			conn = DriverManager.getConnection(sys, "sa", "mrc");

			Enumeration<Driver> e = DriverManager.getDrivers();
			while (e.hasMoreElements()) {
				Driver d = e.nextElement();
				d.getClass().getClassLoader();

			}
			
			if(MRC001.debug == 1) {
				log.info("(O) Got conn: " + dbfile);
			}			
			
		} catch (ClassNotFoundException ex) {
			log.error("Derby class " + DERBY_DRIVER + " not found", ex);
			
		} catch (SQLException ex) {
			log.error("Failed to get Derby connection", ex);
		}
		
		return conn;
	}
	
	/**
	 * Create Derby Java network server connection
	 * @param seqno
	 * @param dbtypeLic
	 * @param user
	 * @return the connection, or null on failure
	 */
	private static Connection connServerMode(String seqno, int dbtypeLic, String user){
		Connection conn = null;		
		
		String dbname = DbTypes.dbName(dbtypeLic);
		String ds = "mrcdb_" + dbname + seqno;
							
		try {		
			conn = MrcConnection.getConnection(ds);
			// The counter is raised only after a connection is returned; a failed getConnection
			// leaves it unchanged.
			numberConn++;
			
			if(MRC001.debug == 1) {
				log.info("Got derby network conn: " + ds + " ( o ). Number of open connections: " + numberConn);
			}	
			
		} catch (SQLException ex) {
			log.error("Failed to get Derby server connection", ex);
		}
		
		// This log line is written on every request once the count reaches 5; no connection is
		// refused.
		if(numberConn >= 5) {
			log.info("Derby network connections used: " + numberConn);
		}
		
		return conn;
	}
	
	/**
	 * Create Derby embedded connection for the given database file
	 * @param dbname
	 * @return the connection, or null on failure
	 */
	public static Connection connByFile(String dbname){
		
		Connection conn = null;			
		try {		
			Class.forName(DERBY_DRIVER);
			log.debug("Derby driver loaded");
	
			// dbname is passed to the URL unchanged, so it must be a full Derby database path or
			// name, unlike conn, which builds the path from seqno.
			String sys = derbyUrl(dbname);
			conn = DriverManager.getConnection(sys, "sa", "mrc");
			log.debug("Created embedded connection " + dbname);
	
		} catch (SQLException ex) {
			log.error("Failed to get Derby connection", ex);
			
		} catch (ClassNotFoundException ex) {
			log.error("Derby class " + DERBY_DRIVER + " not found", ex);
		}
		
		return conn;	
	}
	

	/**
	 * Close embedded or server mode connection
	 * @param conn
	 */
	public static void closeConn(Connection conn){	

		try {
			// A null or already closed connection returns before the counter is touched, so
			// closing twice lowers the count only once.
			if(conn == null || conn.isClosed()){
				return;
			}
			
			conn.close();
			
			// Only server mode connections were counted when opened, so only they lower the count.
			if(serverMode) {
				numberConn--;
				
				if(MRC001.debug == 1) {
					log.info("Closed derby network Connection (c). Number of open connections: " + numberConn);
				}	
			}else {	
				if(MRC001.debug == 1) {
					log.debug(" (C) Closed embedded connection");   
				}
			}
			
		} catch (SQLException ex) {
			log.error("Failed to close Derby connection", ex);
		}	
	}
	
	public static void main(String[] args) {
		
		String loc = "C:/m-power_distribution/m-power/";
		Embedded.setup(loc, 0, 1);
		log.info(Embedded.isEmbedded());
		Embedded.setupEmbeddedDB(1, 1);
		
		Connection con = Embedded.conn("1", 1, "root");
		Embedded.closeConn(con);
	}


	public static String getmPowerLoc() {
		return mPowerLoc;
	}
}
