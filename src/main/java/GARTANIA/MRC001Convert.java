/*
 * Drives conversion of a licensed database to embedded mode from a web form. init and every doGet
 * load the licensed connection properties into the static dbProps array, whose index is the value
 * of the form's DATABASE choice. A first request builds the database drop-down into a Field and
 * shows a selection JSP. A db_selection post runs checkFormInfut to check the choice, user and
 * password; on success convert copies the whole database, one library or selected tables, then
 * redirects to GARTANIA.MRC001. The Field, kept in the session under ses_key_mrc001_dbs, carries
 * the choices and error text to the JSP.
 */
package GARTANIA;

import com.jaldelor.util.Embedded;
import com.jaldelor.util.EmbeddedConvert;
import com.jaldelor.util.MRC934Util;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.validation.IValidation;
import com.jaldelor.validation.Validation;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

/**
 * ConvertServlet to input user/par and select host
 */
@SuppressWarnings("serial")
public class MRC001Convert extends GARTANIABaseServlet {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Session attribute names; KEY_SES_DB_PROPERTY is public and matches the name the sign-on
	 * servlets read the chosen connection properties from.
	 */
	final static String KEY_SES_MRC_CONN_USER = "mrcconnuser";
	final static String KEY_SES_SYSTEM_IP = "mrc-system-host";
	final static String KEY_SES_ERROR = "ses_key_mrc001_error";
	final static String KEY_SES_DB_SELECT = "ses_key_mrc001_dbs";
	public final static String KEY_SES_DB_PROPERTY = "ses_key_mrc001_dbprop";
	
	/**
	 * Static, so every request shares this array and each doGet replaces it.
	 */
	private static DBConnProperties[] dbProps;
	
	@Override
	public void init() {
		// The install root found from the context drives the embedded, tool-property and
		// configuration setup before the licensed properties are read.
		ServletContext context = getServletContext();
		
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		
		Embedded.setup(mpowerRoot, 999, 999);
		MrcToolProperties.setupToolProperties(mpowerRoot);
		MrcUtilComm.setMrc_conf_location(true, false, mpowerRoot);
		dbProps = MRC934.getLicensedDBProps();
		 
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		// This static flag is what checkLicense reads, so once a request reaches here checkLicense
		// performs its license checks.
		MrcUtilComm.isM_PowerUser = true;
		dbProps = MRC934.getLicensedDBProps(); //put here so license changes sensed during runtime

		HttpSession ses = req.getSession();
		Field fld = new Field();
		fld.embedded = "true";
		
		// pgmSource chooses the flow; with no db_selection and no licensed database neither branch
		// runs and nothing is written to the response.
		String program = req.getParameter("pgmSource");
		
		////* every requests after multiple requests in select/unselect of tables
		if (program != null && program.equals("db_selection")) {
			checkFormInfut(req, fld);
			
			// A non-empty error returns to the selection page with the Field in the session, so
			// the JSP shows the message and keeps the entered choices.
			if (fld.error != null && fld.error.length() > 0) {  
				//from db select first page
				ses.setAttribute(KEY_SES_DB_SELECT, fld);
				gotoPage("/screens/db_selection_convert.jsp", req, res);
				return;
			}
			else {
				 convert(req, fld);
				 String url = "GARTANIA.MRC001";
				 res.sendRedirect(url);
				 return;
			}
		}
		
		////* 1st request from common login screen				
		//neither fld.error nor db_selection nor tables
		else if (dbProps.length >= 1) {			
			fld.embedded = "true"; //already true at 1st time
			if (!Embedded.isEmbedded()) {
				fld.embedded = "false";
				fld.error = "Embedded database not enabled. Cannot convert.";
			}
			
			// With exactly one database it is preselected as index 0; 99 matches no index, so
			// nothing is preselected.
			int key = dbProps.length == 1 ? 0 : 99;
			fld.dbs = getSelectOption(key);
			ses.setAttribute(KEY_SES_DB_SELECT, fld);
		    // A select parameter chooses the table-level page instead of the database page.
		    String select=getRequestParam(req, "select", null);
			  if (select!=null) 	gotoPage("/screens/db_selection_convert_table.jsp", req, res);
		      else gotoPage("/screens/db_selection_convert.jsp", req, res);

		}
		

	}
	
	/**
	 * Fills fld from the form and stops at the first problem by setting fld.error. Only when every
	 * check passes does it store the chosen properties in the session and let that database's
	 * validator set fld.error.
	 */
	private void checkFormInfut(HttpServletRequest req, Field fld) {
		
		fld.key = getRequestParam(req, "DATABASE", null);
		fld.user = getRequestParam(req, "MRCUSER", "");
		fld.pswd = getRequestParam(req, "MRCPSWD", "");
		String lib=getRequestParam(req, "lib", null);
		
		if (fld.key == null) {
			fld.dbs = getSelectOption(99);
			fld.error = "Select a database.";
			return;
		}
		
		// The key is an option value built by getSelectOption, so it is an index into dbProps.
		int key = Integer.parseInt(fld.key); //at least 1 db
		DBConnProperties dbprop = dbProps[key];
		fld.dbtype = dbprop.dbtype;
		// The chosen type and host go into static MRC934 fields, and licensed days are then worked
		// out from them when encoded data exists.
		MRC934.loginDb = dbprop.dbtype; 
		MRC934.loginIp = dbprop.HostIP;

		String[] dbipdaysEncode = MRC934.dbipdaysEncode;
		if (dbipdaysEncode != null && dbipdaysEncode.length > 0) {
			MRC934.daysLicensed = MRC934Util.licDays(dbprop.dbtype, dbprop.HostIP, dbipdaysEncode);
		}
		// The database name and a drop-down with this choice selected are set before the user and
		// password checks, so a redrawn form keeps the choice.
		fld.selectedDB = Platform.getDbNameFromTplDbType(fld.dbtype);
		
		//// db selection
		fld.dbs = getSelectOption(key);

		
		if (fld.user.trim().length() == 0) {
			fld.error = "Enter a user name.";
			return;
		}
		if (fld.pswd.trim().length() == 0) {
			fld.error = "Enter a password.";
			return;
		}
		
		String dbSeq = dbprop.portDsp;
		// portDsp is parsed as the embedded sequence number; when embeddedExist returns null and
		// there is no lib parameter, the database counts as already converted and the check stops
		// here.
		int seq=Integer.parseInt(dbSeq);
		String msg = Embedded.embeddedExist(seq, dbprop.dbtype); //if embeddedSeq exist already
		if (msg == null&&lib==null) {
			fld.error = "This database has already been converted to embedded mode.";
			return;
		}
		
		HttpSession ses = req.getSession();
		ses.setAttribute(KEY_SES_DB_PROPERTY, dbprop);
		
		IValidation validator = Validation.getValidator(dbprop);
		// The validator is picked from the chosen properties, so the user and password are checked
		// against that database.
		fld.error = validator.validateUser(fld.user, fld.pswd);
		
	}

	/**
	 * Reads the key again and picks the copy job from the lib and table parameters: lib alone
	 * calls copyDB1DD with the update XML, lib and table together copy those tables, and neither
	 * sets up the embedded database and copies all of it.
	 */
	private void convert(HttpServletRequest req, Field fld) {
		
		fld.key = getRequestParam(req, "DATABASE", null); //key based on all dbProps regardlesses if embedded tested
		
		String lib=getRequestParam(req, "lib", null);
		String table=getRequestParam(req, "table", null);
		
		if (fld.key == null) {
			fld.dbs = getSelectOption(99);
			fld.error = "Select a database.";
			return;
		}
		
		int key = Integer.parseInt(fld.key); //at least 1 db
		DBConnProperties dbprop = dbProps[key];
		fld.dbtype = dbprop.dbtype;
		
		String seqno = dbprop.portDsp;
		System.out.println("MRC001Convert: dbtype=" + fld.dbtype + " seqno=" + seqno);
		
		//convert
		ServletContext context = getServletContext();
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String path0 = context.getRealPath("");
		// The update XML is looked up under WEB-INF/classes of the deployed application.
		String path = path0 + sep + "WEB-INF" + sep + "classes";
		String xmlUpd = path + sep + "mrcUpdateDD.xml";
		
		int seqnoi=Integer.parseInt(seqno);
		EmbeddedConvert ec = new EmbeddedConvert(mpowerRoot, seqnoi, fld.dbtype, fld.user);
		if (lib!=null&&table==null)
		   ec.copyDB1DD(xmlUpd, req, lib) ;
		else if (table!=null&&lib!=null)
			ec.copySelectedTables(lib, table);
		else {
			// Setup is done only before a full copy; the library and table paths skip it.
			ec.setupEmbeddedDB();
		    ec.copyDB(xmlUpd, req);
		}
		
		//conversion completed to at least one table copied
		fld.selectedDB = Platform.getDbNameFromTplDbType(fld.dbtype); //>=1 table converted
		fld.dbs = getSelectOption(key);
		
	}

	/**
	 * Returns null when license checks are off or the first licensed entry equals
	 * MRC934.mrc_PS_CUSTOMER, and error text otherwise. A null list gives a general license error,
	 * and any other non-null first entry is put into the message. A null first entry falls through
	 * to the final return of null.
	 */
	public static String checkLicense() {
		
		String error=null; 
		if (!MrcUtilComm.isM_PowerUser) {
			return null; //not necessary, may be m-Portal user
		}
		
		
				//model : embedded or m-Power or as2base, everything ok
				String[] licensedBD=MRC934.getLicensedDB();
				if (licensedBD==null) {
					error="Acme License Error: Call Acme.";
					return error;
				}
				else if (licensedBD[0]!=null&&licensedBD[0].equals(MRC934.mrc_PS_CUSTOMER)) 
				   return null;
				else if (licensedBD[0]!=null) {
					error = "Acme License Error: " + licensedBD[0] ;
					return error;
				}
                
			
	
		return error;
	}

	/**
	 * Builds the HTML option list with a blank prompt first, then one option per dbProps entry
	 * whose value is its index. The entry at key gets selected, so 99 selects none. The bracketed
	 * description is left off for the local DB2/400 type.
	 */
	private String getSelectOption(int key) {
		String dbs = "";
		String s1 = "<option id=\"_id_\" ";
		for (int i = 0; i < dbProps.length; i++) {
			String desc = Platform.getDbDescFromTplDbType(dbProps[i].dbtype);
			String checked = "";
			String desc2 = " (" + dbProps[i].description + ")";
			if (desc.equals("Local IBM DB2/400")) {
				desc2 = "";
			}
			if (key == i) {
				checked = " selected=selected ";
			}
			dbs = dbs + s1 + checked + " value=\"" + i + "\">" + desc + desc2 + "</option>\n";
			String id = "a" + i;
			// replaceAll runs on the whole string, but only the newest option still holds _id_, so
			// each option keeps its own id; with three databases the ids are a0, a1 and a2.
			dbs = dbs.replaceAll("_id_", id);
		}
		String option1 = "<option value=\"\">Please Select a Database</option>\n";
		dbs = option1 + dbs;
		return dbs;
	}

	
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		doGet(req, res);

	} 
	
	/**
	 * Mutable holder handed to the selection JSPs through the session; error starts empty, and
	 * title and embedded have starting values.
	 */
	public static class Field {
		public String selectedDB;
		public int dbtype;
		public String key;
		public String user = "";
		public String pswd = "";
		public String dbs;
		public String error = "";
		public String title = "Please Sign On to m-Power";
		public String embedded = "";
	}

	
	

}
