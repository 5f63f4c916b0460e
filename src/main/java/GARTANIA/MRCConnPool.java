/*
 * Builds a ConnectionPool for one of three targets: a local DB2 database through the default
 * driver, a remote host through the AS400 JDBC driver, or any driver and URL the caller gives,
 * with an optional cloud rewrite of the URL. The static getConnection and disconnect methods take
 * and return connections from the pool held by the session's Application, not from an MRCConnPool
 * instance. Both record caller names in the shared connUsers list, so each getConnection should be
 * paired with a disconnect that passes the same caller string.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCConnPool {
     
     private static Logger log = LogManager.getLogger(MRCConnPool.class);
     private ConnectionPool pool;
     /**
      * The local constructor uses these defaults; the remote and the driver-and-URL constructors
      * overwrite them before building the pool.
      */
     private String driver  = "com.ibm.db2.jdbc.app.DB2Driver";
     private String url0     = "jdbc:db2://*LOCAL" ;
     private String user,lib,partUrl;
     /**
      * Static and shared by all instances and requests: getConnection adds one caller name and
      * disconnect removes one, and a size above 5 logs a warning.
      */
     public static List<String> connUsers = new ArrayList<String>();
     
     /**
      * Here user and lib stay null, so toString gives "MRCConnPool(null-null)".
      */
     public MRCConnPool () {
     
	pool = new ConnectionPool();

     }
     public MRCConnPool (String user,String pswd, String lib) throws SQLException
     {
	    createPoolLocal (user,pswd, lib);
     
     }
     public MRCConnPool (String user,String pswd, String lib,String ip) throws SQLException
     {

	    driver  = "com.ibm.as400.access.AS400JDBCDriver";
	    url0 = "jdbc:as400://" + ip;
	    createPoolRemote (user,pswd, lib);
     }
  
     /**
      * numConn takes the place of the 2 that the local and remote pools pass. In the cloud, every
      * "/mysql" in url becomes "/" plus the account name for the user, so ".../mysql?x" becomes
      * ".../acct?x".
      */
     public MRCConnPool (String user,String pswd, String dr, String url, int numConn, String lib) throws SQLException
     {
	    driver = dr;
	    if (CloudUtil.isCloud()) {
	    	String userDb = CloudUtil.accountByUser(user);
	    	url = StringUtils.replace(url, "/mysql", "/"+userDb);
	    }
	    url0=url;
	    createPoolOther(user,pswd,numConn,lib);
     }

     void createPoolLocal(String user,String pswd, String lib) throws SQLException
     {
		// The fields keep lib as it was passed, before the QGPL default below, so toString shows
		// the null or empty value.
		this.user = user;
		this.lib = lib;
		if (lib == null || lib.length() == 0) lib = "QGPL";
		Properties prop = System.getProperties();
		String version = prop.getProperty("os.version");
		// On V4R5 no library list goes into the URL, and lib is passed to the pool as userLib
		// instead.
		boolean isV4R5 =  version.startsWith("V4R5") ;

		partUrl = ";naming=SYSTEM;translate binary=true";

		String userLib = lib;
		if (!isV4R5)
		{
		   String appl = "MRCAPPLLIB";
	           // For example, lib " MYLIB " gives ";libraries=,MYLIB,MRCAPPLLIB,QGPL".
	           partUrl += ";libraries=," + lib.trim() + "," + appl + ",QGPL";
		   userLib = null;
		}

		String url= url0 + partUrl;
	
		try{

		pool = new ConnectionPool (driver,url,user,pswd,2,10,true,userLib);
		log.debug(new Date() +":  " + this.getClass().getName() + " --  Created pool: \n" + pool);
		}catch (SQLException e)
		{
			log.error (": Error in setConnPool:" + e );
			throw e;
		}
      }
   void createPoolRemote (String user,String pswd, String lib) throws SQLException
   {
      
		this.user = user;
		this.lib = lib;
		if (lib == null || lib.length() == 0) lib = "QGPL";
	
		String appl = "MRCAPPLLIB";
		partUrl = ";naming=SYSTEM;translate binary=true;libraries=," + lib.trim() + "," + appl + ",QGPL";
		String url= url0 + partUrl;
	
		try{

		// userLib is null because the library list is already in the URL.
		pool = new ConnectionPool (driver,url,user,pswd,2,10,true,null);
		log.info(new Date() +":  " + this.getClass().getName() + " --  Created pool: \n" + pool);
		}catch (SQLException e)
		{
			log.info (this.getClass().getName() + ": Error in setConnPool:" + e );
			throw e;
		}
   }

  void createPoolOther(String user,String pswd, int numConn, String lib) throws SQLException
   {
		try 
		{		
		  // url0 is used as it stands, with no partUrl, and lib goes straight to the pool.
		  pool = new ConnectionPool (driver,url0,user,pswd,numConn,10,true,lib);
		  
		}catch (SQLException e){
			  throw e;   //re throw it
		}
	}
	public ConnectionPool getPool()
	{
		return pool;
	}

	
    /**
     * Returns null, and records no caller, when there is no session (getSession(false) creates
     * none) or the session holds no Application.
     */
    public static Connection getConnection(String user, ServletContext context, HttpServletRequest req, String caller) throws SQLException
    {
       if(MRCConnPool.connUsers.size() > 5) log.warn("Connections used: " + MRCConnPool.connUsers.size() +". By callers: " + MRCConnPool.connUsers);  
       Connection conn = null;
       HttpSession ses = req.getSession(false);
       if (ses == null) {
    	   log.warn("  Session is null. Can't get Connection."); return null;
       }
       Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
       
       if (app == null) {
    	   log.warn(" : app in Session is null. Can't get Connection."); log.warn("SeesionId="+ses.getId());return null;
       }
       conn =  app.getConnPool().getConnection();
       if(MRC001.debug == 1) log.info( caller + " got DB conn [[ o ]]"); 
       // The caller is recorded only after a connection was obtained; if getConnection throws, the
       // list is unchanged.
       MRCConnPool.connUsers.add(caller);
       log.debug("===== connUsers size is "+ MRCConnPool.connUsers.size()+" connections =====");
       return conn;
    }
 
    public static void disconnect(String user, Connection conn,ServletContext context, HttpServletRequest req, String caller)
    {
    	// In embedded mode, disConnAlt handles the connection, and connUsers is not touched.
    	if (Embedded.isEmbedded()) {
    		GARTANIABaseServlet serv = new GARTANIABaseServlet();
    		serv.disConnAlt(conn,req);
    		return;
    	}
    	HttpSession ses = req.getSession();
    	if (ses == null) { 
    		log.warn(" Session is null. Can't disconnect.");
    	return;
    }
        Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
    	// Without an Application, the connection is not freed and the caller stays in connUsers.
    	if (app == null) return;
    		ConnectionPool connPool =  app.getConnPool(); 
    		if(MRC001.debug == 1) log.info( caller + " frees conn [[c]]"); 
    		// remove drops only the first equal name, so a caller that took two connections needs
    		// two disconnects.
    		MRCConnPool.connUsers.remove(caller);
    		connPool.free(conn);
	 }
    
    public String  toString() {
    	return new StringBuffer().append("MRCConnPool").append("(").append(user).append("-").append(lib).append(")").toString() ;
    }

}
