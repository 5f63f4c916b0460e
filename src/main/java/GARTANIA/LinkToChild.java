/*
 * Servlet that links a parent application to a child application and reports the current link as
 * JSON. doGet picks one of three paths by request parameter: "retrnp" returns the key fields of
 * one application, "linkchild" writes the link into both applications' p.xml files, and otherwise
 * it builds page data about the parent's current child, its key fields and the candidate children.
 * Property reads and writes go through either AppConfigFile or XmlPropUpdate, chosen per file by
 * isNewTpl. Every file path is first checked by inLibFolder to lie under the ServerProperties
 * classes base directory.
 */
package GARTANIA;

import com.fenmevo.XmlPropUpdate;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.util.AppConfigFile;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTPROP;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkToChild extends GARTANIABaseServlet {
	private static final long	serialVersionUID	= 1L;
	private Logger				log					= LogManager.getLogger(LinkToChild.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		List<Object> data = new ArrayList<Object>();
		// The value is parsed with Integer.parseInt inside childKeys, so a non-numeric value
		// throws before any reply is sent.
		String init = Util.getRequestParam(request, "retrnp", null);
		if (init != null) {
			List<FENNELIN98> keys = childKeys(request, response, init);
			data.addAll(keys);
			ResponseJson resp = new ResponseJson("success", "", data);
			sendJsonData(request, response, resp);
			return;
		}
		init = Util.getRequestParam(request, "linkchild", null);
		if (init != null) {
			linkChild(request, response);
			// The reply is "success" with an empty list whether or not linkChild returned early.
			ResponseJson resp = new ResponseJson("success", "", data);
			sendJsonData(request, response, resp);
			return;
		}
		HttpSession session = request.getSession();
		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		String qtype = Util.getRequestParam(request, "appType", null);
		int retrn = Util.getRequestParam(request, "appNumber", 0);
		String schema = Util.getRequestParam(request, "lib", null);
		String retrnp = Integer.toString(retrn);
		String dct = Util.getRequestParam(request, "lib", null);
		pageDataMap.put("schema", schema);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrnp);
		// The application number is zero-padded to five digits, e.g. qtype "M" and appNumber 42
		// give "M00042", whose file is "M00042p.xml".
		String program = qtype + String.format("%05d", retrn);
		pageDataMap.put("program", program);
		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		pageDataMap.put("rights", rights);
		String qli = getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		List<MRCDCTPROP> children = MRCDCTPROP.recordsByKey(qli, "parent_child_options", "2", conn);
		List<MRCDCTHEAD> appDescs = MRCDCTHEAD.allRecords(qli, conn, qtype);
		disconnect(conn, request);
		String parentAppXml = program + "p.xml";
		String childApp = null;
		String childKeys = null;
		// The path is checked before the properties file is read, so a lib value that resolves
		// outside the base folder gets an error reply.
		if (!inLibFolder(dct, parentAppXml)) {
			ResponseJson resp = new ResponseJson("error", "Invalid library.", data);
			sendJsonData(request, response, resp);
			return;
		}
		boolean newTpl = isNewTpl(dct, parentAppXml);
		// Any failure reading either property, including a missing file, gets the recompile
		// message.
		try {
			if (!newTpl) {
				childApp = ap.getAppProp(dct, parentAppXml, "child_application");
				childKeys = ap.getAppProp(dct, parentAppXml, "child_key_pairs");
			} else {
				String xmlf = ServerProperties.mpowerMrcjavaClasses + dct + File.separator + parentAppXml;
				childApp = xmlupd.property(xmlf, "child_application");
				childKeys = xmlupd.property(xmlf, "child_key_pairs");
			}
		} catch (Exception e) {
			ResponseJson resp = new ResponseJson("error", "Please re-compile your application before linking to a child.", data);
			sendJsonData(request, response, resp);
			return;
		}
		pageDataMap.put("childNum", 0);
		pageDataMap.put("childKeys", "");
		pageDataMap.put("childKeyList", "");
		// A blank child_application means no link yet, so the zero and empty defaults set above
		// stay in place. A value containing " not " is passed on to the page as the error text.
		if (!childApp.trim().equals("")) {
			if (childApp.contains(" not ")) {
				pageDataMap.put("error", childApp);
			} else if (childKeys.contains(" not ")) {
				pageDataMap.put("error", childKeys);
			} else {
				// Trace for "MYLIB.M00007s": the dot is at 5 and substring(5) keeps it, giving
				// ".M00007s". substring(2) drops the dot and the type letter, giving "00007s".
				// Stripping the trailing "s" and the leading zeros leaves "7".
				int pos = childApp.indexOf(".");
				if (pos > 0)
					childApp = childApp.substring(pos);
				String appnum = childApp.substring(2);
				appnum = StringUtils.stripEnd(appnum, "s");
				appnum = StringUtils.stripStart(appnum, "0");
				pageDataMap.put("childNum", appnum);
				List<FENNELIN98> keys = childKeys(request, response, appnum);
				pageDataMap.put("childKeyList", keys);
				pageDataMap.put("childKeys", "");
				// Stored pairs are reversed back into the request format, e.g. "C1:P1;C2:P2"
				// becomes "P1:C1,P2:C2". A pair without ':' throws ArrayIndexOutOfBoundsException.
				if (childKeys.length() > 1) {
					String[] pairs = childKeys.split(";");
					String options = "";
					int count = 0;
					for (String pair : pairs) {
						String[] key2 = pair.split(":");
						String opt = key2[1] + ":" + key2[0];
						options += (count > 0 ? "," : "") + opt;
						count++;
					}
					pageDataMap.put("childKeys", options);
				}
			}
		}
		List<FENNELIN98> dct98s = getKeys(retrn, qtype, request);
		pageDataMap.put("parent_keys", dct98s);
		for (MRCDCTPROP prop : children) {
			MRCDCTHEAD head = MRCDCTHEAD.recordFromList(prop.retrn, appDescs);
			prop.appdesc = head == null ? "App not found" : head.RETDS;
		}
		pageDataMap.put("children", children);
		data.add(pageDataMap);
		ResponseJson resp = new ResponseJson("success", "", data);
		sendJsonData(request, response, resp);
	}

	/**
	 * Keys are always looked up with application type "M", whatever type the caller uses.
	 */
	public List<FENNELIN98> childKeys(HttpServletRequest request, HttpServletResponse response, String retrnp) {
		int retrn = Integer.parseInt(retrnp);
		return getKeys(retrn, "M", request);
	}

	/**
	 * Expects key_pairs as comma-separated "a:b" entries. It returns silently when they are
	 * missing or when either p.xml falls outside the base folder.
	 */
	public void linkChild(HttpServletRequest request, HttpServletResponse response) {
		String keysStr = Util.getRequestParam(request, "key_pairs", null);
		if ((keysStr == null) || (keysStr.length() == 0))
			return;
		String[] keys = keysStr.split(",");
		if ((keys == null) || (keys.length == 0))
			return;
		String qtype = Util.getRequestParam(request, "appType", null);
		int retrn = Util.getRequestParam(request, "appNumber", 0);
		String dct = Util.getRequestParam(request, "lib", null);
		int childAppRetrn = Util.getRequestParam(request, "child_app", 0);
		String qli = getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		MRCDCTHEAD phead = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		// The child's header is looked up with the parent's appType.
		MRCDCTHEAD chead = MRCDCTHEAD.appHead(qli, qtype, childAppRetrn, conn);
		disconnect(conn, request);
		// Application names take the form lib + "." + RPTNAM + "s". This is the form that doGet
		// later parses back into a number.
		String parentApp = dct + "." + phead.RPTNAM.trim() + "s";
		String childApp = dct + "." + chead.RPTNAM.trim() + "s";
		String parentAppXml = phead.RPTNAM.trim() + "p.xml";
		String ChildAppXml = chead.RPTNAM.trim() + "p.xml";
		if (!inLibFolder(dct, parentAppXml) || !inLibFolder(dct, ChildAppXml))
			return;
		new AppConfigFile();
		// Both application names are written first, then both applications are initialized, and
		// only then are the key pairs written.
		updatePxml(dct, parentAppXml, "child_application", childApp);
		updatePxml(dct, ChildAppXml, "parent_application", parentApp);
		initializeApplications(request, childApp, parentApp);
		String[] pairs = keys;
		String pcPair = "", cpPair = "";
		String comma = "";
		// For "A:X,B:Y", pcPair becomes "A:X;B:Y" and cpPair becomes "X:A;Y:B". The files store
		// semicolon-separated pairs, with cpPair going to the parent and pcPair to the child.
		for (String pair : pairs) {
			pcPair += comma + pair;
			String[] key2 = pair.split(":");
			cpPair += comma + key2[1] + ":" + key2[0];
			comma = ";";
		}
		updatePxml(dct, parentAppXml, "child_key_pairs", cpPair);
		updatePxml(dct, ChildAppXml, "parent_key_pairs", pcPair);
	}

	/**
	 * These helpers are instance fields, so one copy is shared by every request this servlet
	 * instance serves.
	 */
	XmlPropUpdate	xmlupd	= new XmlPropUpdate();
	AppConfigFile	ap		= new AppConfigFile();

	/**
	 * Returns whatever the chosen helper returns. Older-format files go through AppConfigFile, and
	 * newer ones get a one-entry update list passed to XmlPropUpdate.
	 */
	String updatePxml(String lib, String pxml, String pname, String pval) {
		boolean newTpl = isNewTpl(lib, pxml);
		String xmlFile = ServerProperties.mpowerMrcjavaClasses + lib + File.separator + pxml;
		if (!newTpl) {
			return ap.setAppProp(lib, pxml, pname, pval);
		}
		List<String[]> propList = new ArrayList<String[]>();
		String[] strs = new String[] { pname, pval, "" };
		propList.add(strs);
		return xmlupd.updateXml(xmlFile, propList);
	}

	/**
	 * Both paths are made canonical, so ".." parts and links are resolved before the prefix check,
	 * e.g. lib "../other" fails. An IOException also gives false.
	 */
	private boolean inLibFolder(String lib, String pxml) {
		try {
			String base = ServerProperties.mpowerMrcjavaClasses;
			File baseDir = new File(base == null || base.isEmpty() ? "." : base).getCanonicalFile();
			File target = new File(base + lib + File.separator + pxml).getCanonicalFile();
			return target.toPath().startsWith(baseDir.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	// A properties file with more than two CDATA sections is treated as the newer template format
	boolean isNewTpl(String lib, String pxml) {
		boolean newTpl = false;
		String xmlFile = ServerProperties.mpowerMrcjavaClasses + lib + File.separator + pxml;
		// If the file can't be read, the stack trace is printed and the file is treated as the
		// older format.
		try {
			String fstr = FileUtils.readFileToString(new File(xmlFile));
			int count = StringUtils.countMatches(fstr, "![CDATA[");
			if (count > 2)
				newTpl = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newTpl;
	}

	/**
	 * Requests each application's servlet URL with init=2 and a fresh token from EncryptionUtil,
	 * first the child and then the parent.
	 */
	public void initializeApplications(HttpServletRequest request, String child, String parent) {
		ServletContext context = getServletContext();
		context.getContextPath();
		String server = Utils.getLocalServerString(request, context);
		server += "/mrcjava/servlet/";
		server = Utils.checkURIforServlet(request, server);
		String token = EncryptionUtil.createToken();
		String parms = "?init=2&mrc_sec_val=" + token;
		String url = server + child + parms;
		URLContent.httpContent(url, request);
		url = server + parent + parms;
		URLContent.httpContent(url, request);
	}

	/**
	 * One connection serves the whole loop, and each key field triggers its own FENNELIN02 lookup
	 * for its description. "Field not found" is used when no record matches.
	 */
	List<FENNELIN98> getKeys(int retrn, String qtype, HttpServletRequest request) {
		String qli = getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		List<FENNELIN98> dct98s = FENNELIN98.recordsByApp(qli, retrn, qtype, conn);
		for (FENNELIN98 dct98 : dct98s) {
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, dct98.FIELD, conn);
			String desc = dct02 == null ? "Field not found" : dct02.FLDDS;
			dct98.appdesc = desc;
		}
		disconnect(conn, request);
		return dct98s;
	}

	/**
	 * POST requests go through the same parameter dispatch as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
