/*
 * Builds and compiles a preview of an interpretive program for the request's user. The constructor
 * captures the request, response, servlet context, library, program name and view flags. setModel,
 * setForStmtOnly and setOutputAsString must be called before getAppData, because it reads those
 * fields. getAppData takes database and user settings from the session and the config files, fills
 * an MRC901.Strut and an Application, and copies global calc tables. It then either returns the
 * data or also compiles it with HTMLGenerator, recording any failure in error. The other methods
 * resolve the session user, obtain and release connections, and delete temporary preview files.
 */
package com.jaldelor.util;

import GARTANIA.MRC901;
import GARTANIA.MRCConnPool;
import GARTANIA.MRCConnUser;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.generator2.HTMLGenerator;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.globalcalc.CopyGlobalCalc;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import mrc.common.Application;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

/*
 *This is the class that compiles the interpretive program.
 *
 */

public class InterpretiveUtil
{
	// constants
	private static final String KEY_SES_SPEC = "key-ses-specs901";

	/**
	 * The public fields are read directly by getAppData; the constructor sets most of them, but
	 * isGridAdd, isForStmtOnly and model keep their defaults (false, false, null) until assigned.
	 */
	public HttpServletRequest request;
	public String userlib;
	public HttpServletResponse response;
	public String appName;
	public ServletContext context;
	public String intProgramName;
	public String sep;
	public boolean isGrid;
	public boolean isGridAdd;
	public boolean isCalendar;
	public boolean isPivot;
	/**
	 * Passed on as an int to Application and CopyGlobalCalc, and as its decimal string to
	 * strut.retrnp.
	 */
	public int retrn;
	public String qtype;
	public boolean isForStmtOnly;
	public AppModel model;
	
	/**
	 * Forwarded to HTMLGenerator.setOutputAsString just before compiling.
	 */
	public boolean outputAsString;
	/** Why the last getAppData failed (its exception, or the error the generator answered), else null. */
	public String error;

	public InterpretiveUtil(HttpServletRequest request,String userlib, HttpServletResponse response,String appName,ServletContext context,String intProgramName,boolean isGrid, boolean isCalendar, boolean isPivot,int retrn,String qtype) 
	{
		// Starts false, so the generator gets false unless setOutputAsString is called before
		// getAppData.
		this.outputAsString = false;
		this.sep	= File.separator;
		this.request=  request;
		this.userlib=  userlib;
		this.response= response;
		this.appName = appName;
		this.context = context;
		this.intProgramName	 = intProgramName;
		this.isGrid = isGrid;
		this.isCalendar = isCalendar;
		this.isPivot = isPivot;
		this.retrn = retrn;
		this.qtype = qtype;
	}

	/**
	 * Builds an Application from session attributes and config files, then compiles it unless
	 * isForStmtOnly is set. Any exception in the try yields null. Either failure, or the error the
	 * generator answers, is kept in error. The finally block always drops the copied global calc
	 * tables and releases the connection.
	 */
	public AppData getAppData()
	{
		// The session attributes read below must already be set: a missing db-type, DB properties
		// or mrc-user-pswd entry throws here, before the try, so error is not set and no cleanup
		// runs.
		HttpSession ses = this.request.getSession(true); // existing or create new
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
		String cp = (String) ses.getAttribute("compile-classpath");
		// Points output at the sibling application, for example ".../mrcwebgui/WEB-INF" becomes
		// ".../mrcjava/WEB-INF"; replace changes every occurrence of the text in the path.
		String targetLoc = this.context.getRealPath("/WEB-INF").replace("mrcwebgui", "mrcjava");

		String dbo = "";
		// SQL Server gets the ".dbo" owner qualifier; every other platform gets an empty string.
		if (dbtype == Platform.MS_SQL_SERVER) dbo = ".dbo";

		MRCConnUser mrcUser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");

		String ssid = ses.getId();
		String pswd = mrcUser.getPswd();
		String user = this.getUserFromSession(this.request);
		String dct  = this.getFenneLin(this.request);

		// Clears any spec kept from an earlier run in this session before a new build starts.
		ses.setAttribute(KEY_SES_SPEC, null);

		// set up the strut class for mrc901
		MRC901.Strut strut = new MRC901.Strut()	;
		strut.classpath	 = cp;
		strut.dbtype	 = dbtype;
		strut.qtype		 = this.qtype;
		strut.retrnp 	 = Integer.toString( this.retrn );
		strut.targetLoc	 = targetLoc;
		strut.host	 	 = dbprop.HostIP;
		strut.hostDb	 = dbprop.sid  ;
		strut.hostPort   = dbprop.port;
		strut.context	 = this.context;
		strut.dbSeq		 = dbprop.portDsp;

		String sep  = File.separator;
		String mpowerRoot  = MrcUtilComm.mpowerRoot(context);
		// For example, a root of "/opt/mp" gives "/opt/mp/proddata/conf/" (with the platform
		// separator), the folder every mconf lookup below reads from.
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep ;

		com.jaldelor.generator2.MpowerConfig mconf = new com.jaldelor.generator2.MpowerConfig();

		// PROPERTY: devices_to_support
		strut.devicesToSupport = mconf.deviceToCreate(mpowerConf,dct);

		// PROPERTY: alpha_type: DB Options
		// DEFAULT: 1
		String propName = "DB_Options.alpha_type[@value]";
		strut.alphaType =mconf.intProperty(mpowerConf, dct, propName, 1);

		propName = "Mobile_Options.device_options_pc[@value]";
		// The three device options are read from the Mobile_Options section, each with 1 as the
		// fallback, the same way as alpha_type.
		strut.device_options_pc = mconf.intProperty(mpowerConf, dct, propName, 1);
		propName = "Mobile_Options.device_options_tablet[@value]";
		strut.device_options_tablet = mconf.intProperty(mpowerConf, dct, propName, 1);
		propName = "Mobile_Options.device_options_smartphone[@value]";
		strut.device_options_smartphone = mconf.intProperty(mpowerConf, dct, propName, 1);

		String searchOpt = mconf.stringProperty(mpowerConf, dct, "Application_Options.advanced_search_type[@value]", "0");
		strut.advancedSelect = searchOpt;

		// Starts empty rather than null so the finally block can test it even when an exception
		// occurs before the copy runs.
		Set<String> globalCalcTableNames = new HashSet<>();
		// Declared outside the try so that the finally block can release it; it stays null if
		// getting the connection throws.
		Connection myConn = null;		
		try
		{
			// Embedded mode takes its connection from Embedded using the DB properties; otherwise
			// it comes from the pool via getConn. The finally block releases it the same way.
			if(!Embedded.isEmbedded())
			{	myConn = this.getConn(this.request, user, this.context);
			}
			else
			{	myConn = Embedded.conn(dbprop.portDsp,dbprop.dbtype, user);
			}

			Application application = new Application(myConn, user,this.qtype,this.retrn);	
			application.setAppSpecs(this.model);
			// wrklib and appLibrary are always the same with application use
			application.wrklib = this.userlib;
			application.appLibrary = this.userlib;
			// This true is in place only while the remaining setup and loadApplication run;
			// afterwards it is replaced by this instance's isCalendar flag.
			application.isCalendar=true;
			application.setDbo(dbo);
			application.setDbtype(dbtype);
			application.setHost( dbprop.HostIP);
			application.setHostDb( dbprop.sid);
			// For Advantage, a non-empty ads_db_add config value replaces the host database on
			// both the strut and the application. The empty default keeps dbprop.sid.
			if (dbprop.dbtype == Platform.ADVANTAGE)
			{	String sid = mconf.stringProperty(mpowerConf, dct,"Application_Options.ads_db_add[@value]", "");
				if (!Objects.equals(sid, ""))
				{	strut.hostDb  = sid;
					application.setHostDb(sid);
				}
			}
			application.setHostPort( dbprop.port);
			application.setTarget_loc(targetLoc);
			application.setClasspath(cp);
			application.setUser(user);
			application.setPswd(pswd);
			application.setSsid(ssid);
			application.initTplOptionValue();

			// Only the two OS/400 DB2 access types include libraries in the connection.
			if(dbtype == Platform.DB2_OS400_CLIENT_ACCESS|| dbtype ==Platform.DB2_OS400_LOCAL_ACCESS) 
			{	application.setConnectionIncludeLibraries(true);
			}
			else
			{	application.setConnectionIncludeLibraries(false);
			}

			// The strut and the grid, pivot and calendar flags are attached only after
			// loadApplication has run.
			application.loadApplication();
			application.setStrut(strut);
			
			application.isGrid=this.isGrid;
			application.isGridAdd = this.isGridAdd;
			application.isCalendar=this.isCalendar;
			application.isPivot=this.isPivot;
			application.setPreview(true);

			if (Embedded.isEmbedded())
			{	int dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
				application.setDbtypeLic(dbtypeLic);
			}

			CopyGlobalCalc copy = new CopyGlobalCalc();
			// The returned table names are what the finally block deletes, so the copies last only
			// for this build.
			globalCalcTableNames = copy.copy(this.request,this.retrn,this.qtype, myConn);

			AppData data = new AppData(application);

			// this is a way to return an AppData object generated from an AppModel
			// when we only want to generate the for statement
			if(isForStmtOnly)
				return data;

			// otherwise we also compile the program
			HTMLGenerator g = new HTMLGenerator();
			g.setOutputAsString(outputAsString);
			// compile's answer is stored as the error, and data is returned either way. Callers
			// must therefore check error, not just a null result, to detect a failed compile.
			error = g.compile(application, data, this.intProgramName,"GARTANIA");

			return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = e.toString();
			// A null result means setup, loading or copying threw; error holds the exception text.
			return null;
		}
		finally
		{	if(globalCalcTableNames!=null && globalCalcTableNames.size()>0)
			{
				CopyGlobalCalc copy = new CopyGlobalCalc();
				String qli=GARTANIA.oth.Application.getUserLibFileQualifier(this.request);
				copy.delete(qli,this.retrn,this.qtype,globalCalcTableNames, myConn,dbprop.dbtype);
			}

			if(!Embedded.isEmbedded()) this.disconnect(myConn,this.request,this.context);
			else Embedded.closeConn(myConn);
		}
	}

	/**
	 * The pool user comes from getUserFromSession, and the class name is passed as the caller.
	 * Every exception is caught and ignored, so a failed lookup returns null.
	 */
	public Connection getConn(HttpServletRequest request, String RemoteUser, ServletContext context)
	{
		String user = getUserFromSession(request);
		Connection conn = null;
		try
		{
			String caller = this.getClass().getName();
			conn = MRCConnPool.getConnection(user, context, request,caller);
		}
		catch (SQLException e)
		{
		}
		catch (Exception e)
		{
		}
		return conn;
	}

	public void disconnect(Connection conn, HttpServletRequest request, ServletContext context)
	{
		// A null connection, as left by a failed getConn, is ignored.
		if (conn == null) return;
		String loginUser = getUserFromSession(request);
		String caller = this.getClass().getName();
		MRCConnPool.disconnect(loginUser, conn,context, request,caller);
	}

	/**
	 * Resolution order: the container's remote user, then the user stored in the session under
	 * mrc-user-pswd, else the literal "no-user-in-session".
	 */
	String  getUserFromSession(HttpServletRequest request)
	{
		String loginUser = request.getRemoteUser();
		if (loginUser != null) return loginUser;

		HttpSession ses = request.getSession();
		MRCConnUser user = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
		if (user != null) return user.getUser();

		return "no-user-in-session";
	}

	/**
	 * Returns the keymrcdct session attribute, or the marker "DCT_IS_NULL" when it is absent;
	 * getAppData passes the result to every config lookup.
	 */
	public String getFenneLin( HttpServletRequest request	)
	{
		HttpSession ses = request.getSession();

		String dct = (String) ses.getAttribute("keymrcdct"); // won't throw when not found
		if (dct == null) return "DCT_IS_NULL";

		return dct;
	}

	public void clearTemporaryPreviewFiles(String dir,String ssid)
	{
		File f = new File(dir);
		File[] files = f.listFiles(new FilenameContainsFilter(ssid));
	  // listFiles returns null when dir is not a readable directory; the method then does nothing.
	  if(files == null) return;
	  for(int i=0; i<files.length; i++)
	  {
	  	 // Only plain files are deleted; matching subdirectories are left in place.
	  	 if(!files[i].isDirectory())
	  	 {
	  	 	files[i].delete();
	  	 }
	  }
	}

	public boolean isForStmtOnly() {
		return isForStmtOnly;
	}

	public void setForStmtOnly(boolean isForStmtOnly) {
		this.isForStmtOnly = isForStmtOnly;
	}

	public AppModel getModel() {
		return model;
	}

	public void setModel(AppModel model) {
		this.model = model;
	}

	public boolean isOutputAsString() {
		return this.outputAsString;
	}

	public void setOutputAsString(boolean outputAsString)	{
		this.outputAsString = outputAsString;
	}

}
