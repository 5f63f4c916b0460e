/*
 * Renders the build page for the application currently held in the session. It reads the number,
 * query type, description and navigation state from session attributes and derives display flags
 * for workflow, languages, menus and the AVK/UVK choice. PageMaker then renders the skeleton.
 * getRequests must fill Page first and stops the request when it returns a message. The
 * ConditionalNav stored under the library, type and number key must already be in the session;
 * isbuilt=1 marks it built. A connection is opened only long enough to look up the program's
 * MRCDATAMOD record.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.appProperties.AppProperty;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDATAMOD;
import mrc.dictionary.MRCDCTPROP;
import mrc.dictionary.MRCSEC2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * This class handles:<br>
 * MRCBuild
 */
public class MRCBuild extends RetrievalServlet {
	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(MRCBuild.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		String msg0 = getRequests(request, response, attr);
		// A non-null message means getRequests has already answered, so nothing is rendered.
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		String schema;
		List records = new ArrayList();
		String dct = getFenneLin(request);

		Map<String, Object> pageDataMap = setDataForPage(records, request,
				response);
		pageDataMap.put("page", attr);
		String appContext = "mrcjava";
		if (CloudUtil.isCloud())
			appContext = dct.toLowerCase();

		pageDataMap.put("app_context", appContext);

		String isBuilt;

		String desc = (String) session.getAttribute("keyappdesc001");
		String templateName = (String) session.getAttribute("TEMP_NAME");
		if (desc == null)
			desc = "DESC_IS_NULL";
		isBuilt = Util.getRequestParam(request, "isbuilt", "");

		String qtype = getAppQtype(request);
		int retrn = getAppNumber(request, 0);

		schema = ((Application) session.getAttribute("SES_KEY_APPLICATION"))
				.getUserLib();

		// For library LIB, type Q and number 12 the key is "keynav001_LIB_Q_12".
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrn;
		String retrnp = Integer.toString(retrn);
		ConditionalNav navObj = (ConditionalNav) session
				.getAttribute(appKey);

		// The built flag is set before setNavobj so that navigation reflects it.
		if (isBuilt.equals("1"))
			navObj.setBuilt(true);
		String docInstalled = (String) session
				.getAttribute("KEY_SES_DOCUMENTATION"); 

		navObj.setNavobj(pageDataMap, request, 5, null);

		pageDataMap.put("nav", navObj);
		pageDataMap.put("schema", schema);
		pageDataMap.put("docInstalled", docInstalled);
		pageDataMap.put("desc", desc.trim());
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrnp);

		boolean showWorkflowButton = false;
		// The workflow button shows when no template name is stored or the name contains one of
		// these fragments.
		if (templateName == null
				|| templateName.contains("display_maintain")
				|| templateName.contains("single_row_form")
				|| templateName.contains("calendar")
				|| templateName.contains("MNTHTM-WWM")
				|| templateName.contains("MNTHTM-WWC")
				|| templateName.contains("MNTHTM-SG2"))
			showWorkflowButton = true;

		pageDataMap.put("show_workflow", showWorkflowButton);
		String program = (String) session.getAttribute("KEY_SES_APPNAM");
		pageDataMap.put("program", program);
		
		UserSessionPrivileges rights = (UserSessionPrivileges) session
				.getAttribute("user_rights");
		pageDataMap.put("rights", rights);
		
		@SuppressWarnings("unchecked")
		List<MRCDCTPROP> props = (List<MRCDCTPROP>) session.getAttribute("KEY_SES_TPL_OPTIONS");
		if (props != null)
		{
			String link2Child = MRCDCTPROP.recordFromList("parent_child_options", props);
			// linkChild is put only when parent_child_options equals "1"; otherwise the key is
			// absent from the map.
			if (Objects.equals(link2Child, "1")) pageDataMap.put("linkChild", "y");
		}
		
		String xpathExpr = MpowerConfig.XPATH_LANGS;

		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String mpowerConf = mpowerRoot + File.separator + "proddata"
				+ File.separator + "conf" + File.separator;
		com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
		List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf, dct,
				xpathExpr);
		String disabled = "hideme";
		// Languages stay hidden unless the configuration lists at least one element under
		// XPATH_LANGS for this dictionary.
		if (!enabledLangs.isEmpty())
			disabled = "";

		pageDataMap.put("langDisabled", disabled);
		boolean menuExist = MRCSEC2.checkExist(request);
		pageDataMap.put("menuExist", menuExist ? "y" : "n");

		String lib = ((Application) session.getAttribute("SES_KEY_APPLICATION"))
				.getUserLib();
		Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);
		pageDataMap.put("menuVersion", menuVersion);

		String DDLocation = ServerProperties.DDLocation(request);
		String appType = AppProperty.appProperty(program, DDLocation, "app_type");
		pageDataMap.put("app_Type", appType);
		
		String qli = Application.getUserLibFileQualifier(request);
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, " ");
		// The connection serves only this lookup and is released right after; a record for the
		// program gives UVK, none gives AVK.
		MRCDATAMOD dm = MRCDATAMOD.record(qli, conn, program);
		serv.disconnect(conn, request);
		String avkUvk = "AVK";
		if (dm != null)
			avkUvk = "UVK";		
		pageDataMap.put("AUVK", avkUvk);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;

		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		// The rendered text passes through transformHtml before sending, and cleanup runs only
		// after the page has been sent.
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Returns the marker "DCT_IS_NULL" when no dictionary is stored; that marker then reaches the
	 * app context and the language lookup.
	 */
	public String getFenneLin(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String dct = (String) ses.getAttribute("keymrcdct");
		if (dct == null)
			return "DCT_IS_NULL"; // error
		return dct;
	}

	public void initApplicationAttributes() {
		_appName = "MRCBuild";
		_appNumber = 2;
		_library = "GARTANIA";
	}

	/**
	 * Parses the stored number in base 10, so a non-numeric value throws NumberFormatException;
	 * dft is used only when nothing is stored.
	 */
	public int getAppNumber(HttpServletRequest request, int dft) {
		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null)
			return dft;
		return Integer.parseInt(num, 10);
	}

	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null)
			return "QTYPE_IS_NULL";
		return qtype;
	}

	/**
	 * Page attributes filled by getRequests; appFields returns null, so this page supplies no
	 * field list.
	 */
	public static class Page extends PageAttr {

		private static final long serialVersionUID = 1L;

		public Page() {
		}

		@Override
		public List<AppField> appFields() {
			return null;
		}

	}// Page
}
