/*
 * Sets up user-defined views for the session's application library. createViewTables drives the
 * work: it resolves the target location and library from the session, copies templates from
 * mrcclasses/userdefinedviews-dist with the inherited createAllFiles, and stops if MRCViews.class
 * already exists. Otherwise it prepares the Ant build file, registers servlets in web.xml,
 * compiles, triggers a Tomcat reload, and creates the MRCVIEWS and MRCSTYLES tables. The static
 * helpers derive the qualified table name, the VARCHAR length and the PUBLIC column spelling from
 * the session database type. When Embedded is active, they use the licensed type instead.
 */
package GARTANIA.oth;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.TomcatAppReload;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.UpdateWebXml;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELINUpd;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCUDVCreator extends MRCMENUCBase
{	private Logger log = LogManager.getLogger(MRCUDVCreator.class);
	
  // User Defined View creation
	// Create MRCVIEWS and MRCSTYLES tables under the appropriate schema,
	// copy the files from mrcclasses/userdefinedviews-dist into the application's library
	// and compile them.
	public void createViewTables(ServletContext context,  HttpServletRequest request, Connection conn)
	{
		log.info("context.getRealPath=" + context.getRealPath(""));
		HttpSession ses = request.getSession();
		
        DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
        // Without DB properties or a target location, nothing is copied, compiled or created.
        if (dbprop==null)
        	return;
        	
        String loc = MRC934.getTargetLocationForDB(dbprop);
        if (loc==null)
        	return;
        	
        String lib = (String) ses.getAttribute("keymrcdct");
        // A missing library name falls back to the literal DCT_IS_NULL, which then becomes the
        // directory name.
        if (lib == null)
        {
           lib = "DCT_IS_NULL";
        }

        String sep = java.io.File.separator;
        int pos = loc.indexOf("WEB-INF");
        
        String fromDir = "";

        // Source is taken beside WEB-INF: loc /app/mrcjava/WEB-INF gives
        // /app/mrcjava/mrcclasses/userdefinedviews-dist. If "WEB-INF" is absent or starts loc,
        // fromDir stays empty.
        if (pos > 0)
        {
	        fromDir  = loc.substring(0,pos) + "mrcclasses" + sep + "userdefinedviews-dist";
	    }
	    
	    String toDir = loc + sep + "classes" + sep + lib;
	    // In the cloud, the library directory sits under the account's class location instead of
	    // loc/classes.
	    if (CloudUtil.isCloud())
	    {
	    	String locAcct = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
	    	toDir = locAcct + sep + lib;
	    }
	    File applib = new File(toDir);
	    // Created before copying, so copyFile can open new files in it.
	    if (!applib.exists())
	    {
	    	applib.mkdirs();
	    }
	    
	    // create all files under the source location under the application's library.
	    log.info("Check if need to create mrcMenu in library: "+lib);
	    // Runs on every call; because copyFile never overwrites, only templates missing from toDir
	    // get added.
	    createAllFiles(fromDir, toDir, lib);
	    
	    String viewClass = toDir+sep+"MRCViews.class";
	    File cls = new File(viewClass);
	    // The compiled view class marks completed setup. Returning here skips the build file,
	    // web.xml, compile, reload and table creation.
	    if (cls.exists())
	    {
	    	return;
	    }
	    
	    // Compile the mrcviews.java file
	    
	    // Copy compile-user-defined-views-dist.xml to compile-user-defined-views.xml in WEB-INF
	    final String BUILD_FILE = "compile-user-defined-views.xml";
	    final String BUILD_DIST = "compile-user-defined-views-dist.xml";
	    String buildDir = context.getRealPath("") + sep + "WEB-INF" +sep;
	    // copyFile does not overwrite, so an existing compile-user-defined-views.xml is left as it
	    // is.
	    copyFile(buildDir, buildDir, BUILD_DIST, BUILD_FILE);
	    
		String srcdir = loc+sep+"classes";
		if (CloudUtil.isCloud())
		{
	    	srcdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib);
	    }
		String xmlfile = context.getRealPath("") + sep + "WEB-INF" +sep+BUILD_FILE;

    	String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    	String os = System.getProperty("os.name");
    	String  delimiter = ";";
    	// Same OS test as compileMrcmenu2: ":" for names containing "400" or "inux", ";"
    	// otherwise. mpowerRoot is joined without an added separator, for example
    	// <root>proddata/lib:<root>mrcjava/WEB-INF/lib.
    	if (os.indexOf("400")>=0 ||  os.toLowerCase().indexOf("inux") >=0) delimiter = ":";
		String extdirs = mpowerRoot+"proddata"+sep+"lib"+delimiter;
		extdirs += mpowerRoot+"mrcjava"+sep+"WEB-INF"+sep+"lib";

	    int servletVersion = context.getMajorVersion();
	    // map the servlets in web.xml if the view class does not exist yet
	    boolean classExists = mapWebXml(loc, lib, servletVersion);
		// Runs the build file's "compile" target against srcdir. Failures are only logged inside
		// compileMrcmenu.
		compileMrcmenu(lib, srcdir, "compile", xmlfile, extdirs);

		// Call Tomcat reload only if new classes are loaded
		reloadTomcat(context, request, classExists, servletVersion);
		
		// Create tables
 		createTables(request, conn);
	}
	
	/**
	 * Stores in session attribute "menu-version-2" whether the first line of toDir/mrcMenu.java
	 * contains "version 2". An empty file gives false. A file that cannot be read counts as
	 * version 2.
	 */
	public void checkMenuVersion(HttpSession session, String toDir)
	{
		String sep = java.io.File.separator;
    	String menuFile = toDir +sep+"mrcMenu.java";
	    boolean isMenuVersion2 = false;
	    try
	    {
	    	BufferedReader in = new BufferedReader(new FileReader(menuFile));
	        String str;
	        if ((str = in.readLine()) != null) 
	        {
	        	if (str.contains("version 2"))
	        	{
	        		isMenuVersion2 = true;
	        	}
	        }    
	        in.close();
	      
	    } catch (IOException e)
		{
	       log.error("error: ", e);
	       isMenuVersion2 = true; 
		}
		session.setAttribute("menu-version-2", new Boolean(isMenuVersion2));		
	}
	
	/**
	 * Below servlet version 3, returns false and changes nothing. If
	 * loc/classes/lib/MRCViews.class exists, returns true. Otherwise it adds five servlets to
	 * loc/web.xml: lib.MRCViews, M00010ts, M00001ts, I00001ts and I00002ts. It then returns false.
	 */
	public boolean  mapWebXml(String loc, String lib, int servletVersion)
	{
	  if (servletVersion < 3)
		 return false;
		  
	  String cls = loc +sep+"classes"+sep+lib+sep+"MRCViews.class";
	  File clsFile = new File(cls);
	  
	  boolean classExists=false;
	  if(clsFile.exists())
	  {
		 return true;
	  }
		  
	  String servlet = lib+".MRCViews";
	  List<String> servlets = new ArrayList<String>();
	  servlets.add(servlet);
	  
	  // also create for M00001ts, M00010ts, I00001ts and I00002ts servlet
	  servlet = lib+".M00010ts";
	  servlets.add(servlet);
      servlet = lib+".M00001ts";
	  servlets.add(servlet);
      servlet = lib+".I00001ts";
	  servlets.add(servlet);
      servlet = lib+".I00002ts";
	  servlets.add(servlet);
	  
	  UpdateWebXml updateWeb = new UpdateWebXml(servlets);
	  String xmlfile = loc +sep+"web.xml";
	  updateWeb.createProperty(xmlfile, servlets);  
	  return false;
	}
	
	/**
	 * Reloads only for servlet version 3 or later, and only when the class did not already exist.
	 * The app name is "mrcjava", or in the cloud the session application's user library,
	 * lowercased. The port comes from the request.
	 */
	public void  reloadTomcat(ServletContext context, HttpServletRequest request, 
	                          boolean classExists, int servletVersion)
	{
	  if (servletVersion < 3)
		 return;
		 
	  int port = request.getServerPort();
	  String strPort  = Integer.toString(port);
	  if (!classExists)
	  {
		  log.info("class file does not exists, call tomcat reload.");
		  String appname = "mrcjava";
		  
		  if (CloudUtil.isCloud())
		  {
			 HttpSession ses = request.getSession();
			 appname = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		  }
		  
		  TomcatAppReload.checkReload(context, strPort, appname.toLowerCase());
	  }
	}
	
	/**
	 * Both tables are created only when MRCVIEWS is missing; MRCSTYLES is not checked on its own.
	 * Requires the session attribute "db-type-of-session" as an Integer. For MS SQL Server, a
	 * library APPLIB gives: create table APPLIB.dbo.MRCVIEWS(... SPEC VARCHAR(7000), "PUBLIC"
	 * DECIMAL(1,0), ...).
	 */
	public void createTables(HttpServletRequest req, Connection conn)
	{
	  HttpSession ses = req.getSession();
	  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
	  
	  if (Embedded.isEmbedded())
	     dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
	     
	  String table =  getQTable("MRCVIEWS", req);
	  // Turns the "/" qualifier into ".", so APPLIB/MRCVIEWS is looked up and created as
	  // APPLIB.MRCVIEWS.
	  table = StringUtils.replace(table, "/", ".");
	  log.info("Check if table "+ table+" exist");
	  boolean exist = FENNELINUpd.tableExist(table, conn);
	  String fieldLength = getFieldLength(req);
	  String publicfield = getPublicField(req);
	  
	  String sql = "";
	  if (!exist)
	  {
		  sql = "create table "+table+"(VIEWID DECIMAL(8,0), APPID VARCHAR(50), USERID VARCHAR(50), "+
                "SPEC  VARCHAR("+fieldLength+")," +
                publicfield+" DECIMAL(1,0), SPECNAME VARCHAR(100),SVSEARCH VARCHAR(100), DFTVIEW DECIMAL(1,0))";
                		   
          if (dbtype==Platform.ADVANTAGE)
          {   
          	   // Order matters. DECIMAL(1,0) must become NUMERIC(2,0) first; the general DECIMAL(
          	   // replacement would otherwise turn it into NUMERIC(1,0) and the first replacement
          	   // would no longer match.
          	   sql = StringUtils.replace(sql, "DECIMAL(1,0)", "NUMERIC(2,0)");
	           sql = StringUtils.replace(sql, "DECIMAL(", "NUMERIC(");
          }
          
	      log.info("SQL="+sql);	
	      createTable(sql, conn);
	      
	      table =  getQTable("MRCSTYLES", req);
	      table = StringUtils.replace(table, "/", ".");
	      
	      sql = "create table "+table+"(STYLEID DECIMAL(8,0), STYLENAME varchar(100), STYLESTR varchar("+fieldLength+"), "+
	      		"APPID  VARCHAR(50), STYLEDESC VARCHAR(200))"; 
	      		
          if (dbtype==Platform.ADVANTAGE)
          {   
	           sql = StringUtils.replace(sql, "DECIMAL", "NUMERIC"); 
          }
          
          log.info("SQL="+sql);	
	      createTable(sql, conn); 
	      
	      log.info("User Defined Views tables created");    
	  } 
	}
  
	/**
	 * Executes one DDL statement. An SQLException is logged with its SQL and not rethrown, so
	 * createTables carries on with the next table.
	 */
	public void createTable(String sql, Connection conn)
	{
		try
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			log.info("Created table using: " + sql);
			stmt.close();		
		} catch (SQLException sqle)
		{
			log.error("sql= "+sql, sqle);
		}	
	}
  
	/**
	 * Advantage uses the bare name. Otherwise the schema is the session application's user
	 * library, giving APPLIB.dbo.MRCVIEWS for MS SQL Server, APPLIB/MRCVIEWS for the two DB2 OS400
	 * types, and APPLIB.MRCVIEWS for the rest.
	 */
	public static String getQTable(String table, HttpServletRequest request)
	{
	  HttpSession ses = request.getSession();
	  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
	  if (Embedded.isEmbedded())
	     dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
	  if (dbtype==Platform.ADVANTAGE)
			return table;
			
	  String schema = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
	 
	  // database types 0 and 1 qualify the table with "/"
	  if (dbtype!=Platform.DB2_OS400_CLIENT_ACCESS && dbtype!=Platform.DB2_OS400_LOCAL_ACCESS)
	  {
		 String dbo = "";
		 if (dbtype==Platform.MS_SQL_SERVER)
		 {
			dbo = ".dbo";
		 }
		 return schema +dbo+"."+table;
	  }
	  return schema +"/"+table; 
	}
	
	/**
	 * Returned as text for VARCHAR(n): 3999 for Oracle thin, 7000 for MS SQL Server, and 10000 for
	 * every other type.
	 */
	public static String getFieldLength(HttpServletRequest request)
	{
	  HttpSession ses = request.getSession();
	  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
	  if (Embedded.isEmbedded())
	     dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
	  
	  if (dbtype==Platform.ORACLE_THIN)
	  {
	    return "3999";
	  } else if (dbtype==Platform.MS_SQL_SERVER)
	  {
	    return "7000";
	  }
	  return "10000";
	}
	
	/**
	 * Quoting of the PUBLIC column name: backticks for MySQL, unquoted lowercase for PostgreSQL,
	 * and double quotes for every other type.
	 */
	public static String getPublicField(HttpServletRequest request)
	{
	  HttpSession ses = request.getSession();
	  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
	  if (Embedded.isEmbedded())
	     dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
	    
	  if (dbtype==Platform.MYSQL)
	  {
	    return "`PUBLIC`";
	  } else if (dbtype==Platform.POSTGRESQL)
	  {
	    return "public";
	  }
	  return "\"PUBLIC\"";
	}
	
	
	/**
	 * Calls compileMrcmenu on an MRCMENUAppSec instance with a fixed library, fixed Windows paths
	 * and the "compile" target.
	 */
	public static void main(String[] args)
	{
		 String  lib =  "MRCSHPTEST";
		 String  appdir = "C:/m-power/mrcjava/WEB-INF/classes";
		 String xmlfile= "C:/devuser_mrcwebgui/WEB-INF/compile-mrcmenu.xml";
		 MRCMENUAppSec m = new MRCMENUAppSec();
		 String extdirs = "C:/m-power/mrcjava/WEB-INF/lib";
		 m.compileMrcmenu(lib, appdir, "compile", xmlfile, extdirs);
	}
	
	
	
}
