/*
 * Handles sign-on by letting a user pick a licensed database, checking their credentials and then
 * handing them to a login servlet for that database type. init loads the runtime, help and tool
 * settings and caches the licensed connection properties in the static dbProps array. Request
 * handling indexes into that array, so init must run before any request. doGet branches on the
 * pgmSource parameter: db_selection validates the posted form through checkFormInfut and forwards;
 * MRC007_jsp redirects; any other value reports sign-in status as JSON, redirects, or checks the
 * license. The form state and the chosen connection properties travel between steps as session
 * attributes.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.MrcSpringConfig;
import com.jaldelor.generator2.TplCounter;
import com.jaldelor.http.Util;
import com.jaldelor.http.security.IValidation;
import com.jaldelor.http.security.ValidationLDAP;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MRC934Util;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.validation.Validation;
import com.jaldelor.xmlfile.help.InterfaceHelp;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sign-in servlet: database selection, user validation and license check.
 */
public class MRC001 extends GARTANIABaseServlet{

	private static final long serialVersionUID = 1L;

	private static Logger log=LogManager.getLogger(MRC001.class);

	public static final String BED_CONF_FILE = "bed.properties";
	
	/**
	 * Connection settings read only by getLib and updateLib; isRemote chooses between the
	 * url-plus-ip form with credentials and the bare url.
	 */
	private String driver;
	private String url;
	private String ip;
	private boolean isRemote=false;
	
	/**
	 * Session attribute names: the error key carries checkLicense's message to the license error
	 * page, and the select key holds the Field built for the last database selection.
	 */
	static final String KEY_SES_MRC_CONN_USER="mrcconnuser",
		KEY_SES_SYSTEM_IP="mrc-system-host",
		KEY_SES_ERROR="ses_key_mrc001_error",
		KEY_SES_DB_SELECT="ses_key_mrc001_dbs";
	/**
	 * Set by checkFormInfut only once a user name and, where required, a password are present;
	 * doGet reads it afterwards to derive the license description.
	 */
	public static final String KEY_SES_DB_PROPERTY="ses_key_mrc001_dbprop";

	private static final String SEP=File.separator;

	/**
	 * Shared by all requests; an element's index is the option value in the select list, so the
	 * DATABASE parameter selects an element directly.
	 */
	private static DBConnProperties [] dbProps;
	
	/**
	 * Overwritten on every doGet with that request's debug parameter, so concurrent requests see
	 * whichever value was written last.
	 */
	public static int debug;
	
	
	public void init(){
		boolean isMPowerUser= false; 
		boolean isBEDRemote=  false;
		ServletContext context=getServletContext();
		ServerProperties.init(getServletContext());
		String mpowerRoot= MrcUtilComm.mpowerRoot(context);
		AppRuntimeProperties.setup(mpowerRoot);
		AppRuntimePropertiesMrcjava.setup(mpowerRoot);
		InterfaceHelp.loadInterfaceHelp(mpowerRoot); //Load help info
		MrcToolProperties.setupToolProperties(mpowerRoot);//Load tool properties
		
		// Forced to true whatever its starting value, so setMrc_conf_location always receives true
		// for the user flag and false for the remote flag.
		isMPowerUser=true;
		// getMpowerDir reads the root from ServerProperties, so ServerProperties.init above must
		// already have run.
		String mpowerdir=getMpowerDir(context);
		MrcUtilComm.setMrc_conf_location(isMPowerUser, isBEDRemote, mpowerdir);
		
		dbProps=MRC934.getLicensedDBProps();//licensed database
	}
 

	/**
	 * Returns the root directory held in ServerProperties and logs it; the context argument is not
	 * read.
	 */
	public static String getMpowerDir(ServletContext context){
		String dir= ServerProperties.mpowerRoot;
		
		log.info("m-power dir = "+dir);
		return dir;
	}
	

	public void doGet(HttpServletRequest req,HttpServletResponse res)
	   throws ServletException, IOException{

		HttpSession ses=req.getSession();
		ServletContext context=ses.getServletContext();
		
		// Both parameters default to 0; a debug value of 1 logs connection pool usage, and a
		// status value of 1 selects the JSON status reply below.
		int debug=Util.getRequestParam(req, "debug", 0);
		int status=Util.getRequestParam(req, "status", 0);
		

		SimpleDateFormat sdf = null;
		Date versionDt=getMPowerVersion(context);
		List<Object> jsonData = new ArrayList<>();
		
		String DATE_FORMAT = "yyyy/MM/dd";
		String currentVersion = null;
		
		MRC001.debug=debug;
		if (debug==1) {
			log.warn("Connections used: "+MRCConnPool.connUsers.size()+". By callers: "+MRCConnPool.connUsers);
		}

		// Reset to 0 on every request and set to 1 only when a valid database selection is
		// forwarded.
		ses.setAttribute("REDIRECT-FROM-LOGIN", 0 );

		sdf= new SimpleDateFormat(DATE_FORMAT);
		// versionDt is null when the version file is missing or unparsable, and the session then
		// gets a null version; a parsed date is reformatted as year/month/day with two-digit month
		// and day.
		if ( versionDt != null) {
			currentVersion=sdf.format(versionDt);
		}
		ses.setAttribute("currentVersion", currentVersion);
		String filestr = TplCounter.fileContent();
		ses.setAttribute("tpl_compile_count", filestr);

		MRC001.Field fld=new Field();	
		
		if(!MrcUtilComm.isM_PowerUser)
			fld.title="Please Sign On to mrc-Productivity Series";
		
		String timeout=Util.getRequestParam(req, "timeout", "");
		// Only the exact value "1" presets the expired-session message.
		if(timeout.equals("1")){
			fld.error= "Your session has expired. Please sign in.";
		}
		
		Platform platform=new Platform();
		String program=req.getParameter("pgmSource");
		String url="";

		// Tool properties are copied into the session for the pages to read.
		String mrcNotify = MrcToolProperties.getToolProperty("mrc_notifications");
		ses.setAttribute("mrc-notifications", mrcNotify);
		String browserAlert = MrcToolProperties.getToolProperty("browser_alert");
		ses.setAttribute("browser-alert", browserAlert);
		String tour = MrcToolProperties.getToolProperty("mrc_tour");
		ses.setAttribute("mrc-tour", tour);

		if(program!=null && program.equals("db_selection")){
			checkFormInfut(req,fld);
			ses.setAttribute(KEY_SES_DB_SELECT,fld);
			// The form is already in the session, so on any non-empty error the page can redisplay
			// the selection alongside the JSON error.
			if(fld.error!=null && fld.error.length()>0){					
				doJSON(req, res, fld.error, null, jsonData);
				return;
			}
			
			// The session cookie is added only after the form passes validation.
			addCookieToResponse(res, ses);
			
			DBConnProperties dbprop = (DBConnProperties)ses.getAttribute(KEY_SES_DB_PROPERTY);
			// The license description falls back to the database name when no description is set.
			if( dbprop != null ){
				String desc = dbprop.description;
				if(desc == null)
					desc = dbprop.dbName;

				ses.setAttribute("license-description", desc);
				checkLatestUpdate(ses,desc);
			}

			ses.setAttribute("db-type-of-session_licensed", new Integer(fld.dbtype));
			
			platform.setDBType(fld.dbtype);

			//then forward to the login program with the credentials
			String qs="?program=login&MRCUSER="+URLEncoder.encode(fld.user,"UTF-8")+"&MRCPSWD="+URLEncoder.encode(fld.pswd,"UTF-8");
			// Target is the servlet name plus the prefix for the chosen database type; the user
			// and password are URL-encoded so that characters such as spaces survive, for example
			// "a b" becomes "a+b".
			url="GARTANIA.MRC001"+platform.getDBNamePrefix(fld.dbtype)+qs;
			ses.setAttribute("REDIRECT-FROM-LOGIN", 1 ); //We are here from login
			//BIND to embedded environment
			if (Embedded.isEmbedded()) {
				// The embedded servlet replaces the type-specific one but receives the same query.
				url="GARTANIA.MRC001EMBEDDED"+qs;
			} 
				
			// The counter content was already copied to the session, so clearing it here does not
			// lose what the page shows.
			TplCounter.clearContent(); //Clear template counter content
			gotoServlet(url,req,res);			
			return;
		}else if(program!=null && program.equals("MRC007_jsp")){//redirect to MRC007_jsp
			Integer dbTypeObj=(Integer)ses.getAttribute("db-type-of-session");
			int dbtype=dbTypeObj;
			String qs = req.getQueryString();
			// A query string that already names this branch is dropped entirely rather than passed
			// on.
			if(qs!=null && qs.indexOf("pgmSource=MRC007_jsp")>=0)
				qs=null;
			qs = qs==null? "": "?"+qs;  
			url="GARTANIA.MRC001"+platform.getDBNamePrefix(dbtype)+qs;
			String userLib= req.getParameter("MRC007_lib");
			url+="?program=MRC007_jsp&MRC007_lib="+userLib;
			res.encodeRedirectURL(url);
			res.sendRedirect(url);
		} else {
			// status = 1: return the sign-in status and user data as JSON
			Application application=(Application)ses.getAttribute("SES_KEY_APPLICATION");
			// With a signed-in application the reply carries the user and dictionaries for the
			// request's data source; without one it carries an empty list and a not-signed-in
			// message.
			if(status == 1){
				List<Object> data = new ArrayList<>();
				String loginStatus="";
				if(application != null) {
					String ds = MetaUtil.dsFromAppContext(req);
					MRC001Base base = new MRC001Base();
					Map<String,Object> userData = base.getUserAndDictionaries(application.getUser(), ds);
					data.add(userData);	
				} else {
					loginStatus="User is not signed in";
				}
				doJSON(req, res, loginStatus, null, data);
				return;
			} else if(application!=null){
				res.sendRedirect("mpower");
				return;
			}	
			// Reached only when nobody is signed in; a license error is put in the session for the
			// error page to show.
			String err=checkLicense();
			if(err!=null){
				ses.setAttribute(KEY_SES_ERROR,err);
				gotoPage("/screens/licenseerror.jsp",req,res);
				return;
			}
			// With at least one licensed database the user is redirected; with none, this method
			// writes no response.
			if(dbProps.length >= 1){
				res.sendRedirect("/webapp/mrc/mpower");
				return;
			}
		}	 
	}


	/**
	 * Reads the whole version file under mrcwebgui/screens, trims it and parses it as a full month
	 * name, day and year in the default locale; a missing file or any read or parse failure
	 * returns null.
	 */
	public static Date getMPowerVersion(ServletContext context ) {
		SimpleDateFormat sdf = null;
		Date versionDt = null;
		String DATE_FORMAT = "MMMM d, yyyy";		
		String versionPath = MrcUtilComm.mpowerRoot(context)+SEP+"mrcwebgui"+SEP+"screens"+SEP+ "version.html";
			
		File versionFile = new File(versionPath);
		if(!versionFile.isFile()) {
			log.error("File " + versionPath + " not found!");
			return null;
		}
		String rawVersion="";
		try {			
			rawVersion = FileUtils.readFileToString  (versionFile, "UTF-8");
			sdf =  new SimpleDateFormat (DATE_FORMAT);
			versionDt = sdf.parse(rawVersion.trim());
			return versionDt;
		} catch (Exception ex) {
			log.error("Failed to read file " + versionPath + " to string", ex);
			return null;
		}
	}

	/**
	 * Fills fld from the request and stops at the first problem, leaving its message in fld.error.
	 * Checks run in order: database, user, password, then authentication; the validator's result
	 * becomes fld.error, and doGet treats null or empty as success.
	 */
	private void checkFormInfut(HttpServletRequest req,Field fld){
		fld.key=getRequestParam(req,"DATABASE",null);
		fld.user=getRequestParam(req,"MRCUSER","");
		fld.pswd=getRequestParam(req,"MRCPSWD","");

		// Key 99 matches no option index unless there are at least 100 databases, so the list is
		// rebuilt with nothing selected.
		if(fld.key==null){
			fld.dbs=getSelectOption(99);
			fld.error="Select a database.";
			return;
			
		}
		
		HttpSession ses = req.getSession();
		// A non-numeric or out-of-range DATABASE value raises an exception here rather than
		// producing a form error.
		int key=Integer.parseInt(fld.key);
		DBConnProperties dbprop=dbProps[key];
		fld.dbtype=dbprop.dbtype;
		log.info("Login dbtype="+fld.dbtype+", hostip="+dbprop.HostIP);
		// Static fields on MRC934, so each login overwrites them for all sessions.
		MRC934.loginDb=dbprop.dbtype;
		MRC934.loginIp=dbprop.HostIP;
		
		ServletContext context=getServletContext();
		String mpowerRoot= MrcUtilComm.mpowerRoot(context); 
		
		String dbSeq=dbprop.portDsp;
		// portDsp must hold an integer; Embedded.setup has to run before any Embedded.isEmbedded
		// call here or in doGet.
		int seq=Integer.parseInt(dbSeq);
		Embedded.setup(mpowerRoot, seq , dbprop.dbtype);
		ses.setAttribute("isEmbedded", false);
		if (Embedded.isEmbedded())
			ses.setAttribute("isEmbedded", true);
			
			// Runs whether or not the database is embedded, since the if above covers only one
			// statement; when encoded entries exist, the licensed days are recomputed for this
			// database type and host.
			String[] dbipdaysEncode=MRC934.dbipdaysEncode;
			if(dbipdaysEncode!=null && dbipdaysEncode.length > 0){
				MRC934.daysLicensed=MRC934Util.licDays(dbprop.dbtype, dbprop.HostIP, dbipdaysEncode);
			}
			if (dbprop.HostIP!=null && dbprop.HostIP.indexOf("*LOCAL")>=0 ) {
			}
					
		
		// The selection is recorded before the credential checks, so a form redisplayed after a
		// user or password error keeps the chosen database.
		fld.selectedDB=Platform.getDbNameFromTplDbType(fld.dbtype);
		fld.dbs=getSelectOption(key);

		
		// A name of only whitespace counts as empty.
		if(fld.user.trim().length()==0){
			fld.error="Enter a user name.";
			return;
		}
		// no password required for database type 13
		if(fld.pswd.trim().length()==0 && fld.dbtype!=Platform.ADVANTAGE){ 
			fld.error="Enter a password.";
			return;
		}

		ses.setAttribute(KEY_SES_DB_PROPERTY, dbprop);
		
		// no further validation for database type 12
		if(fld.dbtype== Platform.HADOOP){
			return;
		}
		
		
		// LDAP is used only when the database is embedded, the active_directory property is
		// exactly "true" after trimming, and the type is SQL Server.
		String active_dir=MrcToolProperties.getToolProperty("active_directory").trim();
		
		if ( Embedded.isEmbedded() && active_dir.equals("true") && fld.dbtype==Platform.MS_SQL_SERVER) {

			String active_dir_url=MrcToolProperties.getToolProperty("active_directory_url").trim();
			
			// Fall back to the LDAP address from the Spring configuration
			if (active_dir_url.isEmpty()) {
				active_dir_url=MrcSpringConfig.getIPForLDAP("active_directory");
			}
			
			IValidation validator = new ValidationLDAP(active_dir_url, 6);
			
			boolean idcaseb = false;
			boolean pscaseb = false;
			fld.error=validator.validateUser(fld.user,fld.pswd, idcaseb, pscaseb); //Call LDAP authentication
			
		} else {
		// Otherwise the validator is chosen from the selected connection properties.
		com.jaldelor.validation.IValidation validator = Validation.getValidator(dbprop);
		fld.error=validator.validateUser(fld.user,fld.pswd); //Call DB authentication
		}
	}


	/**
	 * Users who are not flagged skip the check and get null. A null license list gives a generic
	 * error. A first entry equal to the customer constant gives null, any other non-null first
	 * entry is returned inside the error text, and a null first entry gives null.
	 */
	public static String checkLicense(){	
		String[] licensedBD=MRC934.getLicensedDB();
		String error=null;
		//Only m-Power users are license checked
		if(!MrcUtilComm.isM_PowerUser){
			return null;
		}
	
		if(licensedBD==null){
			error="mrc License Error: Call mrc.";
			return error;
		} else {
			if(licensedBD[0]!=null && licensedBD[0].equals(MRC934.mrc_PS_CUSTOMER)){
				return null;
			}else if(licensedBD[0]!=null){
				error="mrc License Error: "+licensedBD[0];
				return error;
			}
		} 
		return error;
	}


	/**
	 * Builds HTML options, one per dbProps entry, whose value is the index and id is "a" plus the
	 * index, after a placeholder. For example, two entries with key 1 give the placeholder, a0,
	 * then a1 marked selected.
	 */
	private String getSelectOption(int key){
		String dbs="";
		String s1="<option id=\"_id_\" ";
		
		String desc;
		String checked;
		String desc2;
		String id;

		for(int i=0;i<dbProps.length;i++){
			desc=Platform.getDbDescFromTplDbType(dbProps[i].dbtype);
			checked="";
			desc2=" ("+dbProps[i].description+")";
			id="a"+i;
			
			// For this one local description the parenthesised suffix is left off.
			if(desc.equals("Local IBM DB2/400"))
				desc2="";

			if(key==i){
				checked=" selected=selected ";
			}
			dbs=dbs+s1+checked+" value=\""+i+"\">"+desc+desc2+"</option>\n";
			// Earlier placeholders were already replaced, so each pass replaces only the one just
			// appended.
			dbs=dbs.replaceAll("_id_", id);
		}
			
		String option1="<option value=\"\">Please Select a Database</option>\n";
		dbs=option1+dbs;
		return dbs;
	}//getSelectOption


	/**
	 * Returns the fourth column of the first row for the user, or an empty string when there is no
	 * row or any failure; errors are printed, not thrown.
	 */
	private String getLib(String user, String pswd){
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		String initLib="";
		String sqlString="";
		String results="";

		loadDriver();
		try {
			if(isRemote)//remote for testing
				conn = DriverManager.getConnection(url+ip,user,pswd);
			else
				conn = DriverManager.getConnection(url); 
		
			sqlString = "SELECT * FROM MRCAPPLLIB.MRCPRFIL WHERE USRPRF=?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, user);
			rs = stmt.executeQuery();

			if(rs.next()) 
				initLib=rs.getString(4);
		}catch(SQLException sqle){
			System.err.println("Exception occurred at "+getClass().getName());
			System.err.println("Message: " + sqle.getMessage());
			System.err.println("SQL state: " + sqle.getSQLState());
			System.err.println("Error code: " + sqle.getErrorCode()+"\n-----------");
			sqle.printStackTrace();
		}catch(Exception ex) {
			System.err.println("Exception occurred at "+getClass().getName());
			ex.printStackTrace();
		}finally{
			if(conn!=null) try{conn.close();}catch(Exception e){}
			if(stmt!=null) try{stmt.close();}catch(Exception e){}
			if(rs!=null)try{rs.close();}catch(Exception e){}
		}

		return initLib;
	}//getLib


	/**
	 * Sets the work library for the user's row; failures are printed and not rethrown.
	 */
	private void updateLib(String user, String pswd,String initLib){
		Connection conn=null;
		PreparedStatement stmt=null;
		loadDriver();

		try {
			if(isRemote)//remote for testing
				conn = DriverManager.getConnection(url+ip,user,pswd);
			else
				conn = DriverManager.getConnection(url); 
		
			String sqlString = "UPDATE MRCAPPLLIB.MRCPRFIL SET WRKLIB=? WHERE USRPRF=?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, initLib);
			stmt.setString(2, user);
			stmt.executeUpdate();
		}catch(Exception ex){
			System.err.println(getClass().getName()+".updateLib(): "+ex);
			ex.printStackTrace();
		}finally{
			if(conn!=null) try{conn.close();}catch(Exception e){}
			if(stmt!=null) try{stmt.close();}catch(Exception e){}
		}
	}


	/**
	 * Registers the JDBC driver named by the driver field; a failure is only printed, and the
	 * caller still attempts to connect.
	 */
	private void loadDriver(){
		try {
			Class.forName(driver);
		}catch(Exception ex){
			System.err.println("Error loading driver:"+ex);
			ex.printStackTrace();
		}
	}


	/**
	 * Written as a raw header so that HttpOnly, root path and SameSite=strict are all set on the
	 * session id cookie.
	 */
	public void addCookieToResponse(HttpServletResponse res, HttpSession session) {
		res.addHeader("Set-Cookie", "MPSESSIONID=" + session.getId() + "; Path=/; HttpOnly; SameSite=strict");
	}
	
	public void doPost(HttpServletRequest req,HttpServletResponse res)
			throws ServletException, IOException
	{
		doGet(req,res);
	}

	/**
	 * Looks up the description with spaces turned into underscores, for example "Sales DB" becomes
	 * "Sales_DB". A missing key means "false", and check_apply_update set to "false" forces
	 * "true"; the result goes to the db-has-update session attribute.
	 */
	public void checkLatestUpdate(HttpSession session, String description) {
		ServletContext context=getServletContext();
		Properties prop = getUpdateProperties(context) ;
		description = description==null? "": description;
		description = description.replaceAll(" ", "_"); //Replace spaces, which break property keys
		String dbHasUpdate = prop.getProperty(description);
				
		if(dbHasUpdate == null)
			dbHasUpdate = "false"; //Default saying no flag means DB has no update yet
		
		String checkApplyUpdate = MrcToolProperties.getToolProperty("check_apply_update");  
		
		//check_apply_update=false treats the database as already updated
		if(checkApplyUpdate.equals("false"))
			dbHasUpdate = "true";
		
		session.setAttribute("db-has-update", dbHasUpdate);		 
	}
	
	/**
	 * Loads proddata/conf/mrc-update.properties; a missing or unreadable file yields an empty
	 * Properties, so every lookup falls back to its default.
	 */
	public static Properties getUpdateProperties(ServletContext context) {
		Properties prop = new Properties();
		InputStream is = null;
		final String separator=File.separator;
		final String mpowerRoot=MrcUtilComm.mpowerRoot(context);
		final String path=mpowerRoot+separator+"proddata"+separator+"conf"+separator+"mrc-update.properties";
		
		 try {
			 is = new FileInputStream(path);
			 if (is != null) 
			 		prop.load(is);
		 } catch (Exception ex) {
			ex.printStackTrace();
		 }finally{
				
				if(is !=null)	try {is.close();} catch (Exception e) {}
			}
		 
		return prop;
		
	}

	/**
	 * Overwrites the same file with the given properties and returns the object passed in; write
	 * failures are printed and not rethrown.
	 */
	public static Properties setUpdateProperties(ServletContext context, Properties prop) {
		OutputStream output = null;
		final String separator=File.separator;
		final String mpowerRoot=MrcUtilComm.mpowerRoot(context);
		final String path=mpowerRoot+separator+"proddata"+separator+"conf"+separator+"mrc-update.properties";
		
		try {
			output = new FileOutputStream(path);
			prop.store(output, null);
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			
			if(output !=null)	try {output.close();} catch (Exception e) {}
		}
		 
		return prop;
		
	}

	/**
	 * Per-request sign-on form state: key is the raw DATABASE parameter, dbs the option HTML, and
	 * an empty error means no problem found.
	 */
	public static class Field{
		public int dbtype;
		public String
			title="Please Sign On to m-Power",
		error="",
		pswd="",user="",
		selectedDB,
		key,dbs;
	}

}
