/*
 * Prepares the session state that an application's design menu page reads. It resolves the
 * application number and type, loads the dictionary header, and checks whether generated source
 * exists. It then records the documentation library, menu layout, template and template version,
 * and lets a subclass fill in spec markers through setMarker. setSpecNavigation turns those
 * markers into a ConditionalNav stored under a key built from user library, type and number, and
 * checkSpecRedirect reads that same key to decide on a redirect. Callers run
 * setAppDescAndNumInSession before checkSpecRedirect, since the latter needs the session keys and
 * the navigation object the former stores.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.Template;
import GARTANIA.oth.TemplateList;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MPowerVersion;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.XmlElement;
import com.jaldelor.xmlfile.template_data.TemplateData;
import com.jaldelor.xmlfile.template_data.Templates;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTPROP;
import mrc.dictionary.MRCPRFIL;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC900Base extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
		
	/**
	 * Request attribute set to "AS400" at the end of setAppDescAndNumInSession when isM_PowerUser
	 * is false or isBEDRunRemote is true.
	 */
	static final String KEY_REQUEST_DSP_OPTION6 = "KEY_REQUEST_DSP_OPTION6";
	static final String KEY_SES_APPNAM = "KEY_SES_APPNAM";
	static final String KEY_SES_APPNAM2 = "KEY_SES_APPNAM2";

	/**
	 * Session key under which the MRCDCTPROP records of the current application are stored.
	 */
	public static final String KEY_SES_TPL_OPT = "KEY_SES_TPL_OPTIONS";

	/*
	 * Dictionary numbers
	 */
	static final int APP_FILEDS_FILE = 15254252;
	
	private Logger log = LogManager.getLogger(this.getClass() );

	/**
	 * Steps run in a fixed order, and each group of queries gets a fresh connection that is
	 * released afterwards; setMarker runs on the first connection, before the template and menu
	 * steps.
	 */
	public void setAppDescAndNumInSession(HttpServletRequest req) throws ServletException
	{
		HttpSession ses = req.getSession();
		
		String retrnp = req.getParameter("RETRN");
		// The RETRN parameter wins over getAppNumber. The value is trimmed and must parse as an
		// int below, so a null or non-numeric number throws NumberFormatException.
		if (retrnp==null) retrnp = getAppNumber(req);
		
		if (retrnp!=null) retrnp = retrnp.trim();
		ses.setAttribute("keyappnumber001", retrnp);	
		
		String qtype = req.getParameter("QTYPE");
		if (qtype==null) qtype = getAppQtype(req);
		
		ses.setAttribute("keyqtype001", qtype);
		
		int retrn = Integer.parseInt(retrnp); 
		Connection conn = getConn(req, " ");
		String appDesc = GARTANIAUtil.getAppDesc(conn, qtype, retrn, req);
		ses.setAttribute("keyappdesc001", appDesc);

		String qli = Application.getUserLibFileQualifier(req);
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype,retrn, conn);
		// With no dictionary header the method stops here after releasing the connection, so the
		// compiled flag, markers, template and menu attributes are not refreshed by this call.
		if (head==null) {
			this.disconnect(conn, req);
			return;
		}
		List<MRCDCTPROP> propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);
		ses.setAttribute(this.KEY_SES_TPL_OPT, propRecords);

		// check whether the generated application source exists
		String dct = (String) ses.getAttribute("keymrcdct");
		ServletContext cntxt = getServletContext();
		// The source is looked for under WEB-INF/classes/<dictionary>, with mrcwebgui swapped for
		// mrcjava in the real path, and named after the trimmed RPTNAM plus "s.java"; on cloud
		// installs the class location from CloudUtil replaces that path.
		String lookupfile = cntxt.getRealPath("/WEB-INF"  + sep + "classes" + sep + dct);
		lookupfile = lookupfile.replace("mrcwebgui", "mrcjava");
		lookupfile = lookupfile + sep + head.RPTNAM.trim() + "s.java";
		if (CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, dct);
			lookupfile = clsdir + sep + dct + sep + head.RPTNAM.trim() + "s.java";
		}
		File file = new File(lookupfile);
		// KEY_SES_COMPILED is either "exists" or empty, and setSpecNavigation compares against
		// both values, so it has to be stored before setMarker builds the navigation.
		if (file.exists()) {
			ses.setAttribute("KEY_SES_COMPILED", "exists");
		}
		else {
			ses.setAttribute("KEY_SES_COMPILED", "");		
		}

		// A subclass override computes the spec markers here on the still-open connection and
		// builds the navigation state.
		setMarker(req, conn);

		disconnect(conn, req);

		// template
		ServletContext context = getServletContext(); 
		String str = context.getRealPath("");
		String sep = File.separator;
		String imgDir = str+sep+"image"+sep+"templates"+sep;
		conn = getConn(req, " ");
		int csnum = head.CSAPPn;
		String qli2 = Application.getAPPLLIBFileQualifier(req);
		String webpath = "/webapp/mrc/image/templates/";
		String img = webpath + "default.jpg";
		String imgdesc= "";
		String intProgram = "";
		TemplateList tpls = new TemplateList();
		// Template chosen by the header's CSAPPn number under the APPLLIB qualifier; it may be
		// null, which the block further down checks.
		Template aTemplate = tpls.template(conn, qli2, qtype, imgDir, csnum);

		Templates.Template temp = this.getTemplateXmlInfo(aTemplate);
		disconnect(conn, req);
		conn = getConn(req, " ");
		checkInstalledUtilities(ses, conn, req);
		disconnect(conn, req);

		String show4 = "none";
		String show5 = "";
		String show6 = "none";
		String menuid = "AppMenu1";
		String row6height = "91px";
		// Four buttons are the base, and the extended-options button and the language button each
		// add one. Example: profile ALLECS "Y" and two enabled languages leave show5 and show6
		// empty, so buttons reaches 6, giving AppMenu3 and a row height of 59px; with neither, it
		// stays at 4 with AppMenu1 and 91px.
		int buttons = 4;

		String xpathExpr = MpowerConfig.XPATH_LANGS;
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
		
		com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
		List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf, dct, xpathExpr);
		
		String user = getUserFromSession(req);
		conn = getConn(req, " ");
		MRCPRFIL prf = MRCPRFIL.userProfile(qli2, user, conn);
		disconnect(conn, req);
		// Without a profile, show5 keeps its empty value, so the fifth button is still counted; a
		// null ALLECS counts as "N".
		if (prf != null) {
			String allecs = prf.getAllecs();
			if (allecs==null) allecs = "N";
			show4 = allecs.equals("Y") ? "none" : "";
			show5 = allecs.equals("Y") ? "" : "none";
		}
		if (show5.equals("")) buttons++;
		if (enabledLangs.size() > 0) {
			buttons++;
			show6 = "";
		}
		if (buttons == 5) {
			menuid = "AppMenu2";
			row6height = "72px";
		} else if (buttons == 6) {
			menuid = "AppMenu3";
			row6height = "59px";			
		}		
		
		String version = "?version=" + MPowerVersion.VERSION;
		ses.setAttribute("KEY_SES_VERSION_STRING", version);	
		ses.setAttribute("KEY_SES_SHOW4", show4);
		ses.setAttribute("KEY_SES_SHOW5", show5);
		ses.setAttribute("KEY_SES_SHOW6", show6);
		ses.setAttribute("KEY_SES_MENUID", menuid);
		ses.setAttribute("KEY_SES_HEIGHT6", row6height);

		String filename = head.RPTNAM.trim() + "s.html";
		MpowerConfig mconf = new MpowerConfig();
		String propName = "Mobile_Options.devices_to_support[@value]";
		int device = mconf.intProperty(mpowerConf, dct, propName, 5);
		boolean mobile = false;
		// Only when the device setting excludes PC does the page switch to the smartphone file, or
		// failing that the tablet file; otherwise RPTNAM plus "s.html" is kept.
		if (!MobileConfig.supportPC(device)) {
			mobile = true;
		}
		if (mobile) {			
			if (MobileConfig.supportSmartphone(device)) {
				filename = head.RPTNAM.trim() + "s_mob.html";
			} else if (MobileConfig.supportTablet(device)) {
				filename = head.RPTNAM.trim() + "s_tab.html";				
			}
		} 
		ses.setAttribute("KEY_SES_APPNAM2", filename);
		ses.setAttribute("KEY_SES_APPNAM", head.RPTNAM.trim());

		if (aTemplate!=null)
		{
			img = aTemplate.getImg();
			imgdesc = aTemplate.getAppDesc().trim();
			intProgram = aTemplate.getIntProgram();
			
			if (temp != null) {
				String htmlTmp = temp.getTplhtml();
				// Any of these markers in the template HTML name clears the interface program, so
				// KEY_SES_TPLPGM is stored as null.
				if ((htmlTmp.contains("-ANA")) || (htmlTmp.contains("-ANA")) ||
					(htmlTmp.contains("-EML")) || (htmlTmp.contains("-PDF"))  ||
					(htmlTmp.contains("-RLS")) || (htmlTmp.contains("-SES"))  ||
					(htmlTmp.contains("-USR")) ) {
					intProgram = null;
				}
				ses.setAttribute("TEMP_NAME", htmlTmp);			
			}
		}
		if (intProgram != null     ) intProgram = intProgram.trim();
		ses.setAttribute("KEY_SES_TPLIMG", img);
		ses.setAttribute("KEY_SES_TPLDESC", imgdesc);
		ses.setAttribute("KEY_SES_TPLPGM", intProgram);
		
		if (!MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote) {
			req.setAttribute(KEY_REQUEST_DSP_OPTION6, "AS400");
		}
		
		// Must come last, because it reads keyqtype001 and keyappnumber001, which are stored at
		// the top of this method.
		setTplVerssionInSession(req);
	}

	// overridden by subclasses to set the spec markers
	void setMarker(HttpServletRequest req, Connection conn) {
	}
	
	/**
	 * Reads the template data under the install root's proddata/conf and looks it up by the
	 * template's trimmed description; the argument is dereferenced, so it must not be null.
	 */
	public Templates.Template getTemplateXmlInfo(Template aTemplate) {
        String templateDataXmlLocation = CheckEmbedded.mPowerLoc
            + File.separator + "proddata"
            + File.separator + "conf";

        TemplateData tplData = new TemplateData(templateDataXmlLocation);
        return tplData.getTemplate(aTemplate.getAppDesc().trim());
    }

    /**
     * The query runs only while KEY_SES_DOCUMENTATION is null or empty, so once "true" is stored,
     * later calls skip it. A query that returns a row stores "true"; an SQLException, such as a
     * missing MRCDOC1 table in the WELTEVAN library, stores an empty value.
     */
    void checkInstalledUtilities(HttpSession ses,  Connection conn, HttpServletRequest req) {
    	String docInstalled = (String)ses.getAttribute("KEY_SES_DOCUMENTATION");
    	if (docInstalled!=null && !docInstalled.equals("")) return;
    			
    	String dct = Application.qualifiedLIB("WELTEVAN", req);
	
		String sql = "SELECT MAX(DOCID) FROM " + dct + "MRCDOC1";
		Statement stmt = null;
		ResultSet rs = null;    	
		String installed = "false";
		
    	try {
    		stmt = conn.createStatement();
    		rs = stmt.executeQuery(sql);
    		if ( rs.next() )
    		{
    			installed = "true";
    		}
    		else {
    			installed = "false";
    		}
    		stmt.close();
    	} catch (SQLException e) {
    		System.out.println("Documentation Library not installed");
    		installed = "false";
    	} finally {
    		if (stmt!=null)
				try {
					stmt.close();
				} catch (Exception ignore) {
				}
			if (rs!=null)
				try {
					rs.close();
				} catch (Exception ignore) {
				}
		}
    	if (installed.equals("true"))
    		ses.setAttribute("KEY_SES_DOCUMENTATION", installed);
    	else
    		ses.setAttribute("KEY_SES_DOCUMENTATION", "");
	}


	/**
	 * Returns ">" when the chosen FENNELIN table holds a matching row for the application, and an
	 * empty string otherwise; an SQLException is logged and also yields an empty string.
	 */
	String getCommonMarker(HttpServletRequest req, Connection conn, int retrn, String qtype,int dctNum)
	{
		String marker = "";
		// The fields file is checked through FENNELINField instead of a FENNELIN table query.
		if ( dctNum == MRC900Base.APP_FILEDS_FILE ) {
			String qli = Application.getUserLibFileQualifier(req);
			boolean appHasField = FENNELINField.appHasFields(qli, qtype,retrn, conn);
			if (appHasField) marker = ">";
			return marker;
		}
		String dct = getQualifiedTable("FENNELIN"+dctNum, req);
		String sql = "";
		boolean bindType = false;
		
		// Tables 15, 25, 42 and 52 match on RETRN alone, 81 matches on OOPNUM, the bound type and
		// OOPUSE 'T', 93 on SAPPL# and SATYPE, and any other number on RETRN and QTYPE; bindType
		// marks the queries that have a placeholder for qtype.
		switch  (dctNum)
		{
			case 15:
				sql="SELECT RETRN FROM " + dct + " WHERE RETRN=" + retrn;
			break;
			case 25:
				sql="SELECT RETRN FROM " + dct + " WHERE RETRN=" + retrn;
			break;
			case 42:
				sql="SELECT RETRN FROM " + dct + " WHERE RETRN=" + retrn;
			break;
			case 52:
				sql="SELECT RETRN FROM " + dct + " WHERE RETRN=" + retrn;
			break;
			case 81:
				sql="SELECT OOPTYP FROM " + dct + " WHERE OOPNUM=" + retrn + " AND OOPTYP=? AND OOPUSE='T'";
				bindType = true;
			break;
			case 93:
				sql="SELECT SATYPE FROM " + dct + " WHERE SAPPL#=" + retrn + " AND SATYPE=?";
				bindType = true;
			break;
			default:
				sql="SELECT QTYPE FROM " + dct + " WHERE RETRN=" + retrn + " AND QTYPE=?";
				bindType = true;
		}
		sql = checkPound(sql, req);
		try
		{
			PreparedStatement stmt = conn.prepareStatement(sql);
			if (bindType) stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			if ( rs.next() )
			{
				marker=">";
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle)
		{
			log.error(sqle.getMessage(), sqle);
		}
		return marker;
	}

	/**
	 * Builds the navigation state from specs[0] as the data marker and specs[1] as the sequence
	 * marker, plus KEY_SES_COMPILED, which must already be in the session. A missing data marker
	 * points to MRC920B. A missing sequence marker points to an MRC922 page, but only when the
	 * application is not compiled and data exists. When compiled is "exists", the goto page is
	 * cleared and built, data and sequence are forced true, overriding the markers.
	 */
	public static ConditionalNav setSpecNavigation(HttpServletRequest request, String[] specs, HttpSession session, String appNum, String appType) {

		String compiled = (String) session.getAttribute("KEY_SES_COMPILED");
		String additionalOptions = request.getParameter("ao");
		Application app = (Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema = app.getUserLib();

		// Same key format that checkSpecRedirect rebuilds; for example, library LIB, type M and
		// number 42 give keynav001_LIB_M_42.
		String appKey = "keynav001"+"_"+schema+"_"+appType+"_"+appNum;

		ConditionalNav navObj = new ConditionalNav();
		String gotoPage = "";
		navObj.setGotoPage("");
		navObj.setHasAddlOptions(true);		// all applications have additional options

		if (compiled.equals("")) {
			navObj.setBuilt(false);
		}

		if (specs[0].equals("")) {
			navObj.setHasData(false);
			gotoPage = "GARTANIA.MRC920B?QTYPE="+appType+"&RETRN="+appNum;
			navObj.setGotoPage(gotoPage);
		}
		else {
			navObj.setHasData(true);
		}

		if (specs[1].equals("")) {
			navObj.setHasSeq(false);

			if (appType!="I" && appType!="M"){
				if (appType=="R"){
					gotoPage = "GARTANIA.MRC922R?QTYPE="+appType+"&RETRN="+appNum;
				}else if (appType=="S"){
					gotoPage = "GARTANIA.MRC922S?QTYPE="+appType+"&RETRN="+appNum;
				}
			}else gotoPage = "GARTANIA.MRC922I?QTYPE="+appType+"&RETRN="+appNum;

			if (compiled.equals("") && !specs[0].equals("")){			
				navObj.setGotoPage(gotoPage);
			}
		}else{
			navObj.setHasSeq(true);
		}

		if (compiled.trim().equals("exists")) {
			// The same object is stored here, so the changes made below are also seen through
			// KEY_SES_CONDNAV.
			session.setAttribute("KEY_SES_CONDNAV",navObj);

			if (additionalOptions !=null && additionalOptions.equals("1")) {
				navObj.setGotoPage("");
			} else {
				navObj.setGotoPage("");
			}	
			navObj.setBuilt(true);
			navObj.setHasData(true);
			navObj.setHasSeq(true);

		} else {
			navObj.setBuilt(false);
		}

		UserSessionPrivileges userPrivileges = (UserSessionPrivileges) session.getAttribute("user_rights");
		navObj.setUserPrivileges(userPrivileges);

		navObj.setCurrentSettings(4);

		session.setAttribute(appKey, navObj);

		return navObj;
	}

	/**
	 * Loads the application record to find its template name. A blank name or "x" falls back to
	 * the primary template file with ".ftl" removed, so main.ftl becomes main. The version comes
	 * from the template's app_template_version property and keeps the default while the name is
	 * still empty; a null version leaves keytpl-version unchanged. A load failure is printed and
	 * the method continues.
	 */
	void setTplVerssionInSession(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String)ses.getAttribute("keyqtype001");
		String retrnp = (String)ses.getAttribute("keyappnumber001");
		int retrn = Integer.parseInt(retrnp);
		Connection conn1 =  getConn(request, "");

		mrc.common.Application app = new mrc.common.Application( conn1, "", qtype, retrn);
		app.wrklib = getFenneLin(request);
		
		int dbtype = getDbtype(request);
		app.setDbtype(dbtype);
		try {
			app.loadApplication();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			disconnect(conn1, request);
		}

		String tplName = app.tplCSVBMT;
		if (tplName==null) tplName = "";

		String tplVersion = "20121201"; // default template version

		String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
		primaryTemplate = StringUtils.replace(primaryTemplate, ".ftl","");
		if (tplName.isEmpty() || tplName.trim().equalsIgnoreCase("x"))
			tplName = primaryTemplate;

		if (tplName.trim().length()>0) {
			String propName = "app_template_version";
			String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
			tplVersion = com.jaldelor.generator2.Util.tplProperty2(propName, tplName, mpowerRoot);
		}
		ses.setAttribute("keytpl-namen", tplName);	
		if (tplVersion!=null) ses.setAttribute("keytpl-version", tplVersion);	
	}
	

	/**
	 * Returns 1 when a redirect was sent and 0 when the caller should render its own page. Without
	 * a navigation object under the key, a message naming the application is stored and the user
	 * is sent to MRC001; for example, type m and number 42 give M00042s.
	 */
	public int checkSpecRedirect(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		HttpSession session = request.getSession();
		String qtype = (String) session.getAttribute("keyqtype001");
		String retrnp = (String) session.getAttribute("keyappnumber001");

		Application app = (Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema = app.getUserLib();

		String appKey = "keynav001"+"_"+schema+"_"+qtype+"_"+retrnp;
		String gotoPage = "";
		String appName = qtype.toUpperCase() + StringUtils.leftPad(retrnp, 5, "0")+"s";

		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);

		if (navObj == null) {
			session.setAttribute("msg", "*** Application " + appName + " does not exist ***");
			try
			{
				response.sendRedirect("GARTANIA.MRC001");
			}
			catch (Exception ex)
			{}
			return 1;
		}
		gotoPage = navObj.getGotoPage();

		if (gotoPage.equals("")) {
			return 0;
		}
		try {
			response.sendRedirect(gotoPage);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 1;
	}

}
