/*
 * Signs a user on and builds their HTTP session. checkUserAndGetLib stores the database type,
 * target location and classpath in the session. It then reads the user's MRCPRFIL row to get the
 * output queue, job queue and work library. setPool builds a connection pool, and SetDataInSession
 * fills the session with the user, pool, library and derived settings and starts background
 * threads. The JOBQ and OUTQ fields carry values from checkUserAndGetLib to SetDataInSession, so
 * the two must run in that order on the same instance. updateLib later switches the work library,
 * and the MRCPRFSEC helpers create, alter and seed the user's security profile table.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.MRCCRTDCT;
import GARTANIA.oth.MRCMENUCreator;
import GARTANIA.oth.SessionBndListener;

import LORBEVAN.CompileSassThread;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.ckeditor.UpgradeMPainterThread;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Visitor;
import com.jaldelor.session.UserSessionStore;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.fennelin.MPowerDictionariesThread;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.DBConnProperties;
import mrc.common.DbTypes;
import mrc.common.MRC934;
import mrc.common.MRC934dxi;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.MRCPRDCT;
import mrc.dictionary.MRCPRFSEC;
import mrc.web20.SetWeb20;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Base methods for sign-on and session setup.
 *
 */
public class MRC001Base extends GARTANIABaseServlet 
{
   	private static final long serialVersionUID = 1L;
	/**
	 * Returned by checkUserAndGetLib in place of an error message on the branch that also stores
	 * SES_KEY_INIT_INFO, so a caller can tell that branch apart from a real failure.
	 */
	public static final String APPLLIB_CRT = "appllib_created";
	/**
	 * Session key for the String array {user, password, library, qualifier} saved on that same
	 * branch.
	 */
	public static final String SES_KEY_INIT_INFO = "ses-key-info";
                                             // Key in ses (type MRCConnUser) for user and pswd obj
	public static final String KEY_SES_MRC_USER_PSWD = "mrc-user-pswd";
	/**
	 * Session key for the user name as passed to SetDataInSession, which uppercases it for most
	 * database types.
	 */
	public static final String KEY_SES_MRC_USER = "MRCUSER";
	public static final String KEY_SES_DBTYPE_LIC = "db-type-of-session_licensed";
	/**
	 * Session key for the Integer database type; checkUserAndGetLib sets it, and setPool and the
	 * MRCPRFSEC helpers unbox it without a null check, so it must be set first.
	 */
	public static final String KEY_SES_DBTYPE = "db-type-of-session";
	public static final String KEY_SES_TARGET_LOC = "target_location";
	public static final String KEY_SES_DB_CLASSPATH = "compile-classpath";
	/**
	 * Session key for the column label chosen in SetDataInSession from the two MrcUtilComm flags.
	 */
	public static final String KEY_SES_R30000a = "R30000a-file-name";
	public static final String SES_DRIVER_NAME = "jdbc-driver-name";
	public static final String SES_URL = "jdbc-url";
	public static final String KEY_USER_HISTORY = "ses-user-history";
	/**
	 * Suffix appended to the library name to form the ServerProperties cache key for the Advantage
	 * database address, e.g. "DATA" gives "DATAcache-key-ads-db-add-value".
	 */
	public static final String KEY_LIB_ADS_DBADD = "cache-key-ads-db-add-value";
	/**
	 * Prefix joined with the library name to form the session key for the text found inside the
	 * userprivileges element.
	 */
	public static final String SES_USER_PRIVILEGES = "user-priv";
 	/***
 	 * Key in request object for DD library granted to user
 	 */
	public static final String REQ_KEY_LIB4USER =       "DD-granted-to-user";
	
	/**
	 * Filled from columns 3 and 2 of the MRCPRFIL row and read by SetDataInSession; as servlet
	 * instance fields they are shared by every request this instance handles.
	 */
	private String JOBQ, OUTQ;

  	public Logger log = LogManager.getLogger(MRC001Base.class);
 

	/**
	 * Returns null on success and the exception message if the pool cannot be built. It also
	 * returns null, without touching the session, when the dictionary is not granted, so callers
	 * must check the REQ_KEY_LIB4USER request attribute to tell the two null cases apart.
	 */
	protected String setPool(String user, String pswd, String userLib, HttpServletRequest request,
			                 AbstractDriver driver) 
	{

		String program=request.getParameter("program");
		//we just check when user is comming from selecction screen and not in every request
		if(program!=null&&program.equals("MRC007_jsp")){
			String qli=Application.getAPPLLIBFileQualifier(request);
	    	Connection conn = getConn(request," ");
			boolean OK=MRCPRDCT.checkLib4User(qli,user, userLib,conn);
			// The connection is released before the result is used, so the early return below
			// leaks nothing.
			disconnect(conn,request);
	    	if(!OK){
	    		//that means comming from a selection screen , but the DD is not granted, we have to show the
	    		//selection screen and message that you dont have granted that DD
	    		// we set an attributte in the request so later the jsp knows to show you a message
	    		request.setAttribute(REQ_KEY_LIB4USER , REQ_KEY_LIB4USER) ;
	    		return null; 
	    	}
		}
		

		String errors = null;
		MRCConnPool mrcConnPool = null;
		HttpSession ses = request.getSession();
		// Unboxing throws NullPointerException if checkUserAndGetLib has not stored the type in
		// this session yet.
		int dbtype = ((Integer) ses.getAttribute(KEY_SES_DBTYPE)).intValue();
		String lib= null;
		// Only the two OS400 types pass a library to the pool; every other type gets null.
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) 
			lib = userLib;

		
		try 
		{
			int initConn = 1;
			String driverName = driver.getDriverName();
			String urlName = driver.getURL();
			mrcConnPool = new MRCConnPool(user, pswd, driverName, urlName, initConn, lib);
			
			// Driver name and URL reach the session only after the pool constructor has returned
			// without throwing.
			ses.setAttribute(SES_DRIVER_NAME, driverName);
			ses.setAttribute(SES_URL, urlName);
		}
		catch (Exception e) {
			errors = e.getMessage();
			log.error(errors, e);
		}
		
		//return without storing in session
		if (errors != null) {
			// On failure nothing further is stored, so the session keeps no pool.
			return errors;
		}
		
		//store in session
		SetDataInSession(user, pswd, userLib, request, mrcConnPool, dbtype);
		
		return null;
	}

	/**
	 * Store data obtained from setPool(...) in session attribs
	 * @param user
	 * @param pswd
	 * @param userLib
	 * @param request
	 * @param mrcPool
	 * @param dbtype
	 */
	protected void SetDataInSession(String user, String pswd, String userLib, 
			                        HttpServletRequest request, MRCConnPool mrcPool, int dbtype) 
	{
		// Most types get an uppercased user, e.g. "jsmith" becomes "JSMITH" on OS400, while MySQL,
		// DB2 on Windows and PostgreSQL keep the case as typed; every value stored below uses that
		// result.
		if (dbtype != Platform.MYSQL  && dbtype != Platform.DB2_WINDOWS_NET 
				&& dbtype != Platform.POSTGRESQL)
			user = user.toUpperCase();
		
		HttpSession ses = request.getSession();
		
		String appl = "MRCAPPLLIB";
		// The URL embeds the trimmed library, e.g. " DATA " gives
		// "...libraries=DATA:MRCAPPLLIB:QGPL"; a null library throws NullPointerException here.
		String url0 = "jdbc:as400://LOCALHOST;naming=SYSTEM;translate binary=true;libraries=" + userLib.trim()+":"+appl+":QGPL";

		//storing username and pswd in ses
		MRCConnUser mrcUser = new MRCConnUser(user, pswd, url0);
		ses.setAttribute(KEY_SES_MRC_USER_PSWD, mrcUser);

		ses.setAttribute(KEY_SES_MRC_USER, user);

		// An attribute keyed by the user name itself holds the current library; updateLib rewrites
		// it through KEY_SES_MRC_USER.
		ses.setAttribute(user, userLib);
		// "keymrcdct" is read by the MRCPRFSEC helpers to build the session key of the visitor.
		ses.setAttribute("keymrcdct", userLib);

		//Store the connection pool in ses
		Application application = new Application();

		//storing the connection pool obj
		application.setConnPool(mrcPool.getPool());
		application.setUserLib(userLib);
		
		//store user, JOBQ and OUTQ in application obj
		application.setUser(user);
		// JOBQ and OUTQ hold whatever the latest checkUserAndGetLib call on this servlet instance
		// read.
		application.setJOBQ(JOBQ); 
		application.setOUTQ(OUTQ);
		
		ses.setAttribute("SES_KEY_APPLICATION", application);
		
		//session binding listener for the application
		SessionBndListener binder = new SessionBndListener(application);
		// The listener wraps the same Application object stored under SES_KEY_APPLICATION.
		ses.setAttribute("ses_key_binder", binder);
		
		String fileName = "File Name &nbsp; &nbsp; &nbsp; ";
		if (!MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote )
			fileName = "Record Format Name";
		ses.setAttribute(KEY_SES_R30000a, fileName);
		
		checkFuncXmlFile(request, getServletContext());

		///set data for web20
		setDataForWeb20(request, userLib);
		
		//set user privileges...
		setUserPrivileges(user, request);
		
		//set user's app history in session
		Connection conn = getConn(request, user);
		// load m-Power dictionaries in the background
	    MPowerDictionariesThread loadMPowerLibs = new MPowerDictionariesThread (request, user);
	    // The dictionaries thread runs alongside the rest of the setup; nothing here waits for it.
	    loadMPowerLibs.start();

		
		setUserAppHistoryInSession(conn, ses, request);
		
		// Must run before disconnect, since checkProductivitySeries queries through the same
		// connection.
		boolean sharesGartaNia = checkProductivitySeries(conn, dbtype);
		ses.setAttribute("db-shares-gartania", sharesGartaNia);
		
		disconnect(conn, request);

		//create an entity null for special key
		String appKey2 = "keynav001_" + userLib + "_null_0";
		ConditionalNav navObj2 = new ConditionalNav();
		ses.setAttribute(appKey2, navObj2);
		
 
		//compile sass
		String[] parms = {"","","",""};
		ServletContext context = getServletContext();
		CompileSassThread sass = new CompileSassThread (context, parms);
		sass.start();
		
		//check D-X licensing
		checkDxLicensing(ses, request);
		
		//upgrade MPainter
		UpgradeMPainterThread upgradeMPainter = new UpgradeMPainterThread (context);
		
		//check user privileges
		checkUserPrivileges (context, userLib, request);

		upgradeMPainter.start();
		
		// Without stored DBConnProperties the menu check and runtime properties step are skipped.
		DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
		if (dbprop != null)
		{
			String loc = MRC934.getTargetLocationForDB(dbprop);
			if (loc !=null)
			{
			    String sep = File.separator;
			    String classesFolder = loc + sep + "classes";
			    
			    MRCMENUCreator menu = new MRCMENUCreator();
			    menu.checkMenuVersion(ses, userLib);

				String runtimePropsPath = classesFolder + sep + "mrc-runtime.properties";
				String runtimePropsDistPath = classesFolder + sep + "mrc-runtime.properties-dist";
				File runtimeProps = new File(runtimePropsPath);
				File runtimePropsDist = new File(runtimePropsDistPath);
				// The dist file is copied only when the runtime file is missing and the dist
				// exists, so an existing runtime file is never overwritten.
				if (!runtimeProps.isFile() && runtimePropsDist.isFile())
				{
				    try {
				        FileUtils.copyFile(runtimePropsDist, runtimeProps);
				    } 
				    catch (java.io.IOException ex) 
				    {
				    	// A failed copy is only logged, and sign-on carries on.
				    	log.error("Failed to copy " + runtimePropsDistPath + " to " + runtimePropsPath, ex);
				    }
				}		 
			}
		}
	}


    /**
     * The result is cached per session as "true" or "false" under "uses-dx-license", so the check
     * runs once per session. A null first element or one starting with "error:" means false;
     * anything else means true.
     */
    public void checkDxLicensing (HttpSession session, HttpServletRequest request)
    {
    	MRC934dxi dxi = new MRC934dxi();
    	String licensedDx = (String) session.getAttribute("uses-dx-license");
    	if (licensedDx != null)
    		return;
    	
    	String mpowerLoc = Embedded.getmPowerLoc();
		String prodLoc = mpowerLoc + File.separator + "proddata";
        String [] cusno = dxi.cusnoInDx(prodLoc + File.separator + "conf", request, null);
		if (cusno[0] == null)
			session.setAttribute("uses-dx-license", "false");
		else if (cusno[0].startsWith("error:"))
			session.setAttribute("uses-dx-license", "false");
		else
			session.setAttribute("uses-dx-license", "true");
    }
    
	/**
	 * Returns true only when the type is one of the two OS400 types, the server is not embedded,
	 * and the count query runs without SQLException; the count itself is never read, since the
	 * query only probes whether MRCCSCF exists.
	 */
	public boolean checkProductivitySeries (Connection conn, int dbType)
	{
		//qualified table name
		String table = "MRCCSCF";
		String sql = "SELECT count(*) from " + Application.qualifiedLIB("MRCAPPLLIB",dbType)+table;
		
		if (dbType != Platform.DB2_OS400_LOCAL_ACCESS  && dbType != Platform.DB2_OS400_CLIENT_ACCESS)
			return false;
    	
    	if (Embedded.isEmbedded())
			return false;

    	try (Statement stmt = conn.createStatement())
        {
	        stmt.executeQuery(sql);	    	
        } 
		catch (SQLException ex){
			log.info("SQLException from "+sql, ex);   
			return false;
		}

		return true;
	}
	

	//check user... set OUTQ, JOBQ, DATA library or QGPL
	protected String checkUserAndGetLib(String user, String pswd, String [] userLib, 
			                            AbstractDriver driver,
			                            String appQualifier,
			                            HttpServletRequest request, int dbtype) 
	{
		// Type, target location and classpath are stored before any database work, so they are
		// present even when the lookup below fails.
		HttpSession ses = request.getSession();
		ses.setAttribute(KEY_SES_DBTYPE, new Integer (dbtype));
		
		String targetLoc = driver.getTargetLoc();
		ses.setAttribute(KEY_SES_TARGET_LOC, targetLoc);
		
		String classpath = driver.getDBClasspath();
		ses.setAttribute(KEY_SES_DB_CLASSPATH, classpath);
		
		String errors = null;
		PreparedStatement stmt  = null;
		Connection conn = null;
		ResultSet rs    = null;
		String sql 		= "";
		// Tracks the current step; an exception while it is 1 appends the failing SQL text to the
		// message.
		int progress = 0;

		
		//check if appllib is created
		boolean appllibCreated = false;
		
		try
		{
			// Bad credentials surface as the exception message returned to the caller.
			conn = driver.getConnection(user, pswd);
			if (appllibCreated)
			{
				errors = APPLLIB_CRT;
				String [] info = {user, pswd, userLib[0], appQualifier};
				ses.setAttribute(SES_KEY_INIT_INFO, info);
			}
			else
			{
				log.info(" Connecting for checking user and getting userLib.");

				progress = 1;
				sql = "SELECT * FROM "+appQualifier+" MRCPRFIL WHERE USRPRF=?";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, user.toUpperCase());
				rs = stmt.executeQuery();
				// Columns are read by position: 2 is the output queue, 3 the job queue, 4 the work
				// library, trimmed.
				if(rs.next()){
				    OUTQ = rs.getString(2);
				    JOBQ   = rs.getString(3);
				    // userLib is a one-element array so the caller sees the library found here.
				    userLib[0] = rs.getString(4).trim();
				}
				else 
				{
				    // Makes the user mismatch error customizable
				    String configuredError = MrcToolProperties.getToolProperty("db_mpower_user_mismatch_error").trim();
				    // The configured message is used when it is non-empty, otherwise the default
				    // text naming the user.
				    errors = !configuredError.isEmpty() ? configuredError : 
				    	"User \"" + user + "\" is a valid DB user, but is not setup as an m-Power user";
				}
				progress = 2;
				
				MRCCRTDCT creator = new MRCCRTDCT();
				// Runs whether or not a row was found; a library that does not exist falls back to
				// "QGPL".
				boolean exist = creator.schemaExists("Library", userLib[0], conn, dbtype);
				if (!exist)
				    userLib[0] = "QGPL";
			}
		}
		catch (Exception ex){
			errors = ex.getMessage();
			if (progress == 1)
				errors += "<br> query string = " + sql;

			log.error(errors, ex);
		}
		finally{
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e) {}
			}
			if (rs != null) {
				try { rs.close(); } catch (Exception e) {}
			}
			if (conn != null) {
				try { conn.close(); } catch (Exception e) {}
			}
		}
		
		//register the user's session for this datasource
		String sessionid = ses.getId();
		String datasourceName = DbTypes.dataSourceName(dbtype, userLib[0], 0);
		UserSessionStore.addUser(user, datasourceName, sessionid);
		
		return errors;
	}

	String checkUserCase(String user)
	{
		String user0=user.toUpperCase();
		
		return user0;
	}

	/**
	 * Skipped when setPool flagged the dictionary as not granted in this same request. Otherwise
	 * it saves the library as WRKLIB in MRCPRFIL and then points the session at it.
	 */
	public void updateLib(String user, String userLib, HttpServletRequest request)
	{
		//DD not granted to user, nothing to update
		String libGranted2User = (String) request.getAttribute(REQ_KEY_LIB4USER);
		if( libGranted2User != null)
			return;
		
		PreparedStatement stmt  = null; 
		Connection conn = null; 
		
		try
		{
			conn = getConn(request, user);
			String dct = getQualifiedTable("MRCPRFIL", request);

			String sqlString="UPDATE " +dct+ " SET WRKLIB=? WHERE USRPRF=?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, userLib);
			stmt.setString(2, user.toUpperCase());
			stmt.executeUpdate();
		}
		catch (SQLException sqle) {
			// A failed update is only logged; the session objects below are switched regardless.
			log.error("errors", sqle);
		}
		finally{
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e) {}
			}
			disconnect(conn, request);
		}

		//update session objs per the requested library
		HttpSession ses = request.getSession();

		// Assumes SetDataInSession already stored the Application; without it this throws
		// NullPointerException.
		Application application = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		application.setUserLib(userLib);
		
		//switch lib
		String currUser = (String) ses.getAttribute(KEY_SES_MRC_USER);
		// The key is the stored user name, matching the attribute SetDataInSession created.
		ses.setAttribute(currUser, userLib);
		ses.setAttribute("keymrcdct", userLib);

		conn = getConn(request, user);
		setUserAppHistoryInSession(conn, ses, request);
		disconnect(conn, request);
		
		
		setDataForWeb20(request, userLib);
		
		//check menu version
		MRCMENUCreator menu = new MRCMENUCreator();
		menu.checkMenuVersion(ses, userLib);
	}
	
	/**
	 * Needs "mrc-user-pswd" and "ses_key_mrc001_dbprop" in the session; either missing throws
	 * NullPointerException. It writes the m-Power config for the library, caches the Advantage
	 * address, registers visitors and Spring settings, and in the cloud stops before the
	 * per-library property checks.
	 */
	public void setDataForWeb20(HttpServletRequest request, String userLib) 
	{
		HttpSession ses=request.getSession();

		//username and pswd stored inside MRCConnUser after login
		MRCConnUser mrcUser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
		String pswd = mrcUser.getPswd();
		String user = mrcUser.getUser();
		
		ServletContext context = ses.getServletContext();
		String sep = File.separator;
		String mpowerClassLoc = context.getRealPath("/WEB-INF" + sep + "classes");
		
		SetWeb20 setweb20 = new SetWeb20();

		DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
		
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		
		String mpowerConf = mpowerRoot +sep+"proddata"+sep+"conf";
		MpowerConfig mconf = new MpowerConfig();
		
		mconf.createMpowerConfig (mpowerConf, userLib);
		
		if (dbprop.dbtype == Platform.ADVANTAGE)
		{
			// Only the Advantage type computes a database address, cached under the library-based
			// key for later lookups.
			String dbadd = mconf.adsDbAdd(mpowerConf +sep, userLib, dbprop.sid);
			String key = userLib + KEY_LIB_ADS_DBADD;
			ServerProperties.setCache(key, dbadd);
		}

		setweb20.setVisitor(request,user,userLib,"GARTANIA",dbprop);

	    setweb20.setVisitorREST(request,user,userLib,dbprop);

		setweb20.setSpring(dbprop, user, pswd, mpowerClassLoc, userLib);
		
		boolean cloud = CloudUtil.isCloud();
		
		if (cloud)
			return;
			
		String targetLoc = MRC934.getTargetLocationForDB (dbprop);
		// e.g. target "/t" and library "DATA" give "/t/classes/DATA/" with a slash separator; the
		// trailing separator is part of the value passed on.
		String apploc = targetLoc+ sep+"classes"+sep+userLib+sep;
		AppServletConfig test = new AppServletConfig();  
	    test.checkMobileMenuProperty(apploc,userLib);
	    test.dbDateProperties(apploc);
	    test.checkEmailProps(apploc, userLib);
	    test.checkCreateServletProperties(apploc,userLib);
	}
 

	
	/**
	 * Puts the error text on the field object stored under "ses_key_mrc001_dbs", which must
	 * already exist, and forwards to the database selection page; a ServletException from the
	 * forward is only printed.
	 */
	public void doHTML(HttpServletRequest request, HttpServletResponse response, String errors, String classname)
	                    throws IOException
	{
		HttpSession session = request.getSession();
		MRC001.Field fld = (MRC001.Field) session.getAttribute("ses_key_mrc001_dbs");
		fld.error = errors;
		session.setAttribute("ses_key_mrc001_dbs", fld);
		
		try
		{
			gotoPage("/screens/db_selection.jsp", request, response);
		}
		catch (ServletException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Send JSON response.
	 *	{
	 *  	status: "error",
	 *   	message: "Username or password is incorrect.",
	 *   	data: []
	 *	}
	 * 
	 */
	@Override
	public void doJSON (HttpServletRequest request, HttpServletResponse response, 
			            String errors, String classname, List<Object> data)
	                    throws IOException
	{
		// Null or blank errors give status "success"; any other text, e.g. "Bad password", gives
		// "error" with that message.
		errors = errors == null ? "" : errors;
		String status = errors.trim().isEmpty() ? "success" : "error";
		ResponseJson resp = new ResponseJson(status, errors, data);
		
		try
		{
		    response.setContentType("text/json");
		    PrintWriter writer = response.getWriter();
		    Gson gson = new Gson();
			String respStr = gson.toJson(resp);
			writer.print(respStr);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Get the user's row and dictionaries from the datasource.
	 * 
	 * @param user
	 * @param datasource
	 * @return map with "user" and "dictionaries"
	 */
	public Map<String, Object> getUserAndDictionaries (String user, String datasource)
	{
		Map<String,Object> userData = new HashMap<String,Object>();
		List<Object> dictionaries = new ArrayList<Object>();
		List<Object> rows = new ArrayList<Object>();
		MetaUtil.getUserDictionaries(user, datasource, dictionaries);
		MetaUtil.getUser(user, datasource, rows);			
		@SuppressWarnings("unchecked")
		Map<String,String> userRow = (Map <String,String>) rows.get(0);
		
		userData.put("user", userRow);
		userData.put("dictionaries", dictionaries);
		
		return userData;
	}
	
	
	//store user privileges in session
	public void setUserPrivileges (String user, HttpServletRequest request)
	{
		log.debug("set user privileges");
		
		checkMRCPRFSEC(user, request, false );

		HttpSession ses=request.getSession();
		ServletContext context=ses.getServletContext();

		String requestUrl = Utils.fallBackUrlString(request,context,false);
		 
		log.debug("get list of userprivileges from 91230");
		// A base URL without a trailing slash gets one before the program name is appended.
		String slash = requestUrl.endsWith("/") ? "" : "/";
		String urlString = requestUrl + slash + "GARTANIA.I91230s";
		
		URLContent.httpContent(urlString, request);

		HttpSession session = request.getSession();
		UserSessionPrivileges sessionPrivileges = (UserSessionPrivileges) session.getAttribute("user_rights");
		if (sessionPrivileges == null){
			HashMap<String,String> privileges = new HashMap<String, String>();
			sessionPrivileges = new UserSessionPrivileges();
			sessionPrivileges.setUserPrivileges(privileges);
			session.setAttribute("user_rights", sessionPrivileges);	
		}
	}
	
	

	/**
	 * Probes the eight columns with one SELECT; any exception, not only a missing column, sends
	 * all eight to addMRCPRFSECField, which tries each one.
	 */
	public void checkAlterMRCPRFSEC (HttpServletRequest request, Connection conn )
	{
		log.info("Check modify profile columns");

		String alterFields[] = { "BUSRULES" , "DATAVIEWS", "EXPLORE" ,  "FTPQUEUE", "DASHADMIN", "SQLQUERY", "COPYFROMDD" , "VIEWDATA"}; 
		HttpSession ses   = request.getSession();
		String userLib    = (String) ses.getAttribute("keymrcdct");
		String sesKeyVisitor= userLib+"ses-key-visitor";
		Visitor visitor   = (Visitor) ses.getAttribute(sesKeyVisitor);
		String datasource = visitor.getSessionDs();
		int    dbtype   = (Integer) ses.getAttribute(KEY_SES_DBTYPE);
		String dbo =  "";
		// Only MS SQL Server gets the "dbo." schema inserted where ${DBO} appears.
		if(dbtype == Platform.MS_SQL_SERVER){
			dbo = "dbo.";
		}

		PreparedStatement pstmt = null;
		try{

		    String sql =  "SELECT  ";
		    int i = 0;
		    // Builds "SELECT  BUSRULES,DATAVIEWS,..." with a comma before every field but the
		    // first.
		    for (String field: alterFields){
		    	sql += (i > 0) ? "," : "" ;
		    	sql +=  field;
		    	i++;
		    }
			sql += " FROM MRCAPPLLIB.${DBO}MRCPRFSEC";	
			sql = StringUtils.replace(sql, "${DBO}", dbo);

			pstmt = conn.prepareStatement( sql );
		    log.debug("Check for columns in MRCPRFSEC" + sql );
		    pstmt.executeQuery();
		    pstmt.close();
		}catch(Exception ex){
		      //columns doesn't exists add them...
		      addMRCPRFSECField(alterFields, 0, datasource, dbo);
		}
		finally{
				if (pstmt != null) {
				   try { pstmt.close(); } catch (Exception e) {}
				}
		}
	}
	
	/**
	 * Adds one column per call and recurses with index + 1 until index reaches fields.length, so
	 * the recursion is as deep as the array is long. A failed ALTER, such as one for a column that
	 * already exists, is caught and the next field is still tried.
	 */
	public void addMRCPRFSECField (String fields[], int index, String datasource , String dbo){
		PreparedStatement pstmt = null;
		String sql = "ALTER TABLE MRCAPPLLIB.${DBO}MRCPRFSEC ADD ";
		sql = StringUtils.replace(sql, "${DBO}", dbo);

		String dftVal = "Y";
		if (index < fields.length){
			// COPYFROMDD becomes CHAR(50) and every other field CHAR(1); DATAVIEWS defaults to ''
			// and the rest to 'Y'.
			if(fields[index].equals("DATAVIEWS") )dftVal = "";
			if(fields[index].equals("COPYFROMDD") )
				sql += fields[index] + " CHAR(50) DEFAULT '" + dftVal + "' NOT NULL";
			else
		        sql += fields[index] + " CHAR(1) DEFAULT '" + dftVal + "' NOT NULL";
		    
	     	// Each ALTER gets its own connection from the data source, released by
	     	// try-with-resources.
	     	try( Connection conn = MrcConnection.getConnection( datasource ) ) {
	     		pstmt = conn.prepareStatement( sql );
				log.info("Alter MRCPRFSEC" + sql );
			    pstmt.executeUpdate();
			    pstmt.close();
			    conn.close();
		        addMRCPRFSECField(fields, index + 1, datasource, dbo);
	     	}
			catch(Exception ex){
				//error executing, continue with the next field
		        addMRCPRFSECField(fields, index + 1, datasource, dbo);
			}
		    finally{
				if (pstmt != null) {
				   try { pstmt.close(); } catch (Exception e) {}
				}
			}
		}
	}

	
	// check MRC PRF SEC table if it does not exists create it and add a record to it
	public void checkMRCPRFSEC (String user, HttpServletRequest request, boolean tableCreated)
	{
		log.info("Check Profile columns");

		HttpSession ses   = request.getSession();
		String userLib    = (String) ses.getAttribute("keymrcdct");
		String sesKeyVisitor= userLib+"ses-key-visitor";
		Visitor visitor   = (Visitor) ses.getAttribute(sesKeyVisitor);
		String datasource = visitor.getSessionDs();

		Connection conn=null;
		PreparedStatement pstmt = null;
		
		int    dbtype   = (Integer) ses.getAttribute(KEY_SES_DBTYPE);
		
		String dbo = "";
		if (dbtype == Platform.MS_SQL_SERVER)
			dbo = "dbo.";
		
		
		try{

			conn = MrcConnection.getConnection(datasource);

			boolean prfsecExists = false;
			
			try {
				prfsecExists = mrcprfsecExists (request);
			} 
			catch (DBConnectionException dce) {
				log.info("Unable to connect to the derby database");
				// The connection opened above is still closed by the finally block on this return.
				return;
			}

			if ( ! prfsecExists)
				MRCPRFSEC.create(conn, dbtype);
			
            
            //check for old versions - older versions do not have the extra flags  


            this.checkAlterMRCPRFSEC(request , conn);
			
			String caseSensitiveUsername = "";
			String sql = "SELECT USRPRF FROM MRCAPPLLIB.${DBO}MRCPRFIL WHERE UPPER(USRPRF)=UPPER(?)";
			sql = StringUtils.replace(sql, "${DBO}", dbo);
			pstmt = conn.prepareStatement( sql );
			pstmt.setString(1, user);
			log.debug("select user from mrcprfil");
			
			
			ResultSet rs = pstmt.executeQuery();
			// The result of next() is not checked; with no MRCPRFIL row getString throws, the
			// catch below logs it, and no row is inserted.
			rs.next();
	       	caseSensitiveUsername = rs.getString(1);

			sql = "SELECT count(*) FROM MRCAPPLLIB.${DBO}MRCPRFSEC WHERE UPPER(USRPRF)=UPPER(?)";
			sql = StringUtils.replace(sql, "${DBO}", dbo);
			//recreate pstmt
			pstmt.close();
			pstmt = conn.prepareStatement( sql );
			pstmt.setString(1, user);
			log.debug("select user from mrcprfsec");

			rs.close();
			rs = pstmt.executeQuery( );
			rs.next();
			int count = rs.getInt(1);
			rs.close();
			
			// The 39 literals plus the user placeholder give 40 values; index 32 is '' and index
			// 37 is 'ALL', so the list begins "?,'Y',...".
			int numColumns = 39;
			if (count == 0)  
			{
				String values = "";
				for (int i = 0; i < numColumns; i++)
				{
					if (i == 32)
						values += ",''";
					else if (i == 37)
					    values += ",'ALL'";
					else
						values += ",'Y'";
				}
					
				log.debug("insert record into mrcprfsec for user");
				sql = "INSERT INTO MRCAPPLLIB.${DBO}MRCPRFSEC VALUES(?"+ values + ")";
				sql = StringUtils.replace(sql, "${DBO}", dbo);
				log.debug("insert into mrcprfsec with " + sql);
				pstmt = conn.prepareStatement(sql);
				// The row is keyed by the user name in the case stored in MRCPRFIL, not as typed.
				pstmt.setString(1, caseSensitiveUsername);
				pstmt.executeUpdate();
			}

		}catch(Exception ex) {
			log.error("an error ocurred reading",ex);
		}	finally{
				if (pstmt != null) {
				   try { pstmt.close(); } catch (Exception e) {}
				}
				if(conn != null){
				   try{ conn.close(); } catch(Exception e){}
				}
		}
	}
	
	/**
	 * A failure of the MRCPRFIL query is reported as DBConnectionException. After that, a
	 * successful MRCPRFSEC query means true and any exception means false; neither query uses the
	 * dbo prefix.
	 */
	public boolean mrcprfsecExists (HttpServletRequest request) throws DBConnectionException
	{
		HttpSession ses   = request.getSession();
		String userLib    =  (String) ses.getAttribute("keymrcdct");

		String sesKeyVisitor= userLib+"ses-key-visitor";
		Visitor visitor   = (Visitor) ses.getAttribute(sesKeyVisitor);
		String datasource = visitor.getSessionDs();

		String sql1 = "SELECT * FROM MRCAPPLLIB.MRCPRFIL";
		String sql2 = "SELECT * FROM MRCAPPLLIB.MRCPRFSEC";
		
		try (Connection conn = MrcConnection.getConnection(datasource))
		{
			try (PreparedStatement pstmt = conn.prepareStatement ( sql1 ))
			{
			    pstmt.executeQuery();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new DBConnectionException("DB_CONNECT_ERR", "Unable to query the derby database due to connection error");
		}
		
		try (Connection conn = MrcConnection.getConnection(datasource))
		{
			try (PreparedStatement pstmt = conn.prepareStatement ( sql2 ))
			{
			    pstmt.executeQuery();
			    return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	public static String getMetadataDatasource (HttpServletRequest request)
	{
		HttpSession ses   = request.getSession();
		// The visitor comes from the fixed "GARTANIA" key, not the per-library key. A missing visitor
		// throws NullPointerException.
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor   = (Visitor) ses.getAttribute(sesKeyVisitor);

		return visitor.getSessionDs();
	}
	
	/**
	 * In embedded mode the visitor's licensed data source replaces the session data source.
	 */
	public static String getLicensedDatasource (HttpServletRequest request)
	{
		HttpSession ses   = request.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		Visitor visitor   = (Visitor) ses.getAttribute(sesKeyVisitor);

		String ds = visitor.getSessionDs();
		
		if (Embedded.isEmbedded())
			ds = visitor.getSessionDsLicensed();
		
		return ds;
	}
	
	/**
	 * Get connection to the metadata database based on what's in 
	 * session attributes.
	 * 
	 * @param request
	 * @return connection
	 */
	public static Connection getMetadataConnection (HttpServletRequest request)
	{
		String ds = getMetadataDatasource (request);

		Connection conn = null;
		
		try {
			conn = MrcConnection.getConnection(ds);
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return conn;
	}

	/**
	 * Get connection to the m-Power licensing database based on what's in 
	 * session attributes.
	 * 
	 * @param request
	 * @return connection
	 */
	public static Connection getLicensedConnection (HttpServletRequest request)
	{
		String ds = getLicensedDatasource (request);

		Connection conn = null;
		
		try {
			conn = MrcConnection.getConnection(ds);
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return conn;
	}
	
	/**
	 * A null connection is ignored and a close failure is only printed.
	 */
	public static void disconnect (Connection conn)
	{
		if (conn == null)
			return;
		
		try {
			conn.close();
		} 
		catch (SQLException e1) {
			e1.printStackTrace();
		}

    }

	/**
	 * An inner class rather than a static one, so creating it needs an enclosing MRC001Base
	 * instance; code holds a short key such as "DB_CONNECT_ERR".
	 */
	public class DBConnectionException extends Exception
	{
		private String code;
		
		public DBConnectionException (String code, String message )
		{
			super (message);
			setCode (code);
		}
		
		public DBConnectionException (String code, String message, Throwable err )
		{
			super (message, err);
			setCode (code);
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/**
	 * The dot matches one character after "userprivileges", e.g. a space, then attributes up to
	 * '>'; group 1 is the text up to the first closing tag, e.g. "A,B". Without DOTALL, content
	 * spanning lines does not match.
	 */
	Pattern pattern = Pattern.compile("<userprivileges.[^>]*?>(.*?)</userprivileges>");
	
	/**
	 * Reads mrcSignon2.xml from the library's classes folder and stores the first match under
	 * SES_USER_PRIVILEGES plus the library, e.g. "user-privDATA". A missing file or no match
	 * stores nothing.
	 */
	void checkUserPrivileges (ServletContext context, String userLib, HttpServletRequest request)
	{
		HttpSession ses   = request.getSession();

        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        // "mrcjava" is appended with no separator, so the root must already end in one for the
        // path to resolve.
        String path = mpowerRoot + "mrcjava"+sep+"WEB-INF"+sep+"classes"+sep + userLib + sep;
		String xmlfile = path + "mrcSignon2.xml";
		File   xmlFile = new File (xmlfile);
		
		if (xmlFile.exists())
		{
			try {
				String file = FileUtils.readFileToString(xmlFile);
				Matcher matcher = pattern.matcher(file);
				if (matcher.find())
				{
					String up = matcher.group(1).trim();
					ses.setAttribute(SES_USER_PRIVILEGES + userLib, up );
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

}
