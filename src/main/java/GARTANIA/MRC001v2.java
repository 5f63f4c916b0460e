/*
 * Entry servlet for signing in. init fills a static array with licensed DBConnProperties once, and
 * doGet routes each request by its pgmSource value. A db_selection form submission is checked and
 * forwarded to MRC001HSQLDB as a login, and a library change is redirected there as well. A
 * logged-in session goes to the main menu, and a new session is license-checked and then shown the
 * database choice page. MRC001.Field carries the form values and error message to
 * db_selection_v2.jsp through the session, and the chosen DBConnProperties are stored under
 * KEY_SES_DB_PROPERTY for the login servlets to read.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.MRC934Util;
import com.jaldelor.validation.Validation;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class MRC001v2 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	
	static final String KEY_SES_SYSTEM_IP = "mrc-system-host";
	static final String KEY_SES_ERROR = "ses_key_mrc001_error";
	static final String KEY_SES_DB_SELECT = "ses_key_mrc001_dbs";
	/**
	 * This key is public because the login servlets read the chosen DBConnProperties from the
	 * session under it.
	 */
	public static final String KEY_SES_DB_PROPERTY = "ses_key_mrc001_dbprop"; 
	
	/**
	 * Shared by all requests and set in init; its indexes are the radio values that
	 * getSelectOption writes and checkFormInput parses.
	 */
	private static DBConnProperties[] dbProps;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		
		HttpSession ses = req.getSession();
		MRC001.Field fld = new MRC001.Field();
		
		if (!MrcUtilComm.isM_PowerUser) {
			fld.title = "Please Sign On to Acme-Productivity Series";
		}

		Platform platform = new Platform();

		// -- request from the user
		String program = req.getParameter("pgmSource");	// To identify who sends the req

		//---- ---- < db_selection.jsp > ---- ----
		String url = "";
		if (program!=null && program.equals("db_selection")) {
			// -- b-1) request from db_selection.jsp
			this.checkFormInput(req, fld);

			// Any non-empty error shows the selection page again, with the list and the field
			// values kept in the session.
			if (fld.error!=null && fld.error.length()>0) {

				ses.setAttribute(KEY_SES_DB_SELECT, fld);
				this.gotoPage("/screens/db_selection_v2.jsp", req, res);
				
			}else {

				platform.setDBType(fld.dbtype);
				
				// The forward passes program=login with MRCUSER and MRCPSWD, the parameters the
				// login servlets' doGet reads.
				String qs = "?program=login&MRCUSER="+ fld.user+"&MRCPSWD="+fld.pswd;
				url = "GARTANIA.MRC001HSQLDB"+qs;
				this.gotoServlet(url, req, res);
			}
			return;
		}

		// -- request for changing lib
		if ((program!=null) && (program.equals("MRC007_jsp"))){

			Integer dbTypeObj = (Integer)ses.getAttribute("db-type-of-session");
			dbTypeObj.intValue();
			
		    String qs = req.getQueryString();
		    if(qs != null) {
		        // A query string that came from the MRC007 library change is dropped, so its
		        // parameters are not sent twice.
		        if(qs.indexOf("pgmSource=MRC007_jsp") >= 0) {
		            qs = null;
		        }
		    }
		    qs = (qs == null) ? "" : ("?" + qs);
		    url = "GARTANIA.MRC001HSQLDB"+qs;

			String userLib = req.getParameter("MRC007_lib");
			
			url+="?program=MRC007_jsp&MRC007_lib="+userLib;

			res.encodeRedirectURL(url);
			res.sendRedirect(url);  
			return;
		}
		
		
		Application application = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		
		// A logged-in session has its library passed to checkLibForUpdate before it goes to the
		// main menu.
		if (application!=null) {
			// -- previously logined
			
			String userLib = this.getFenneLin(req);

			this.checkLibForUpdate(req, userLib);
			this.gotoPage("/screens/mrcMainmenu.jsp", req, res);
			return;
		}
		
		// -- new session (or expired session)
		String err = MRC001v2.checkLicense();
		if (err!=null ) {
			ses.setAttribute(KEY_SES_ERROR, err);
			this.gotoPage("/screens/licenseerror.jsp", req, res);
			return;
		}
       
        if (dbProps.length >= 1) {
        	// -- display db list for choice
        	int key = (dbProps.length == 1) ? 0 : 99;
        	fld.dbs = getSelectOption(key);
        	ses.setAttribute(KEY_SES_DB_SELECT, fld);
        	this.gotoPage("/screens/db_selection_v2.jsp", req, res);
        	return;
        }

	}
	

	/**
	 * Copies DATABASE, MRCUSER and MRCPSWD into fld and stops at the first failing check, in this
	 * order: database choice, user, password. Only input that passes every check stores the
	 * DBConnProperties in the session and calls Validation.getValidator.
	 */
	private void checkFormInput (HttpServletRequest req, MRC001.Field fld) {
		
		
		fld.key = this.getRequestParam(req, "DATABASE", null);
		fld.user = this.getRequestParam(req, "MRCUSER", "");
		fld.pswd = this.getRequestParam(req, "MRCPSWD", "");
		
		if (fld.key==null) {
			
			fld.dbs = this.getSelectOption(99);
			fld.error = "Select a database.";
			return;
		}
		
		int key;
		try {
			key = Integer.parseInt(fld.key.trim());
		} catch (NumberFormatException e) {
			// A non-numeric key becomes -1 so that it fails the range check below.
			key = -1;
		}
		
		// Valid keys run from 0 to length minus 1; with 3 databases, "2" passes and "3" is
		// rejected.
		if (key < 0 || key >= dbProps.length) {
			
			fld.dbs = this.getSelectOption(99);
			fld.error = "Select a database.";
			return;
		}
		
		DBConnProperties dbprop = dbProps[key];
		fld.dbtype = dbprop.dbtype;
		System.out.println("MRC001: dbtype="+ fld.dbtype +", hostip=" + dbprop.HostIP);
		
		// These are static MRC934 fields, so the latest selection is visible to every session.
		MRC934.loginDb = dbprop.dbtype;
		MRC934.loginIp = dbprop.HostIP;
		
		String[] dbipdaysEncode = MRC934.dbipdaysEncode;
		
		// The licensed days are recalculated only when an encoded list is present.
		if (dbipdaysEncode!=null && dbipdaysEncode.length >0) {
			MRC934.daysLicensed = MRC934Util.licDays(dbprop.dbtype, dbprop.HostIP, dbipdaysEncode);
		}
		
		// -- for embedded local db
		if (dbprop.HostIP!=null && dbprop.HostIP.indexOf("*LOCAL")>=0 ) {
		}
		
		fld.selectedDB = Platform.getDbNameFromTplDbType(fld.dbtype);
		
		// The list is rebuilt with the chosen key, so a page shown again after a missing user or
		// password keeps that database selected.
		fld.dbs = this.getSelectOption(key);
		
		if (fld.user.trim().length()==0) {
			fld.error = "Enter a user name.";
			return;
		}		
		
		if (fld.pswd.trim().length()==0) {
			fld.error = "Enter a password.";
			return;
		}
		
		HttpSession ses = req.getSession();
		ses.setAttribute(KEY_SES_DB_PROPERTY, dbprop);
				
		Validation.getValidator(dbprop);
		
	}
	
	
	
	
	/**
	 * Returns null when the product is licensed. A null array gives a fixed error, and a first
	 * entry equal to mrc_PS_CUSTOMER passes. Any other non-null first entry becomes part of the
	 * error message, and a null first entry also returns null.
	 */
	public static String checkLicense ( ) {
		// -- get licensed db
		String error = null;
		
		String licensedBD[] = MRC934.getLicensedDB();

		if (licensedBD==null){	
			error = "Acme License Error: Call Acme.";
			return error;
		}else if (licensedBD[0]!=null && licensedBD[0].equals(MRC934.mrc_PS_CUSTOMER)) {
			return null;

		}else if (licensedBD[0]!=null) {
			error = "Acme License Error: " + licensedBD[0];
			return error;
		}

		
		return error;
	}
	
	
	
	/**
	 * Builds one radio button per dbProps entry, using the index as its value. After each append,
	 * the "_id_" placeholder is replaced across the whole string, so entry 0 gets id a0 and entry
	 * 1 gets a1, because earlier entries have already been replaced. The label is the database
	 * type description plus the entry's description in parentheses, except that "Local IBM
	 * DB2/400" shows no description.
	 */
	private String getSelectOption (int key) {
		
		String dbs = "";
	
		String s1 = "<dt class=DatabaseRadioOption><input id=\"_id_\" type=\"radio\" name=\"DATABASE\"";
		for (int ii=0; ii<dbProps.length; ii++) {
			String desc = Platform.getDbDescFromTplDbType(dbProps[ii].dbtype);
			String checked = "";
			String desc2 = " ("+ dbProps[ii].description + ")";
			//need to remove host for ibmi-local only 	
			if(desc.equals("Local IBM DB2/400")) {		
			desc2="";		
			}		
			if (key == ii) checked = " checked ";
			
			dbs += s1 + checked + " value=\"" + ii + "\">" 
				+ "<label for=\"_id_\">&nbsp; " + desc + desc2 + "</label>" +"</dt> \n";
			String id = "a"+ii;
			dbs = dbs.replaceAll("_id_", id);
		}
		
		return dbs;	
	}
	

	

	/**
	 * The configuration location must be set before the licensed database properties are read.
	 */
	public void init() {

		boolean isMPowerUser = true;
		ServletContext context = this.getServletContext();

		String mpowerdir = MRC001v2.getMpowerDir(context);
		
		MrcUtilComm.setMrc_conf_location(isMPowerUser, false, mpowerdir);

		dbProps = MRC934.getLicensedDBProps();
				
	}
	
	/**
	 * Returns the parent of the web application's real path when that parent holds a proddata
	 * directory, and null otherwise. For example, "/srv/app/web" gives "/srv/app" if
	 * "/srv/app/proddata" is a directory.
	 */
	public static String getMpowerDir(ServletContext context) {
		String dir = null;
		
		String str = context.getRealPath("");
		
		String sep = File.separator;
		int pos = str.lastIndexOf(sep);
		if (pos >=0) {
			String dir0 = str.substring(0, pos);
			String dirtest = dir0 + sep + "proddata";
			File file = new File(dirtest);
			if (file.isDirectory()) {
				dir = dir0;
			}
		}
		return dir;
	}


	/**
	 * POST requests are handled exactly like GET requests.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		this.doGet(req, res);
	}

	
}
