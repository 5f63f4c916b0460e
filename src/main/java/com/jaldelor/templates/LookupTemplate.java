package com.jaldelor.templates;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import mrc.dictionary.FENNELINBase;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up the description of the template attached to one questionnaire, using a template list
 * that is loaded once and shared by all instances.
 */
public class LookupTemplate {

	private Logger log = LogManager.getLogger(LookupTemplate.class);
	private static  Map<String, String> templateList = null;

	/**
	 * parms is both input and output: parms[0] holds the questionnaire type, parms[1] the RETRN
	 * number as decimal text, and parms[2] receives the description, so the array needs at least
	 * three slots.
	 */
	public void lookupTemplate(String[] parms, HttpServletRequest request) {
		HttpSession sess = request.getSession();
		String currUser = (String) sess.getAttribute("MRCUSER");
		String lib = (String) sess.getAttribute(currUser);
		String qtype = parms[0].trim();
		String retrnStr = parms[1].trim();
		String templateDescr = "";

		// A non-numeric RETRN throws NumberFormatException out of this method; "42" is logged as
		// 00042.
		Integer retrn = Integer.parseInt(retrnStr, 10);
		log.info("Looking up template for " + lib + "." + qtype + String.format("%05d", retrn) + "s..."); // RETRN numbers follow pattern of 00000s
		templateDescr = getTemplateFromApp(request, lib, qtype, retrn);
		log.info("Template found for " + lib + "." + qtype + String.format("%05d", retrn) + "s: " + templateDescr); // RETRN numbers follow pattern of 00000s
		parms[2] = templateDescr;
	}

	/**
	 * Determines whether a template is associated with a specific questionnaire and returns the template's description if found.
	 * @param request HttpServletRequest object
	 * @param lib The name of the library to which the questionnaire belongs
	 * @param qtype The type of questionnaire (I, R, M or S)
	 * @param retrn The RETRN number of the questionnaire within the library
	 * @return The description of the template, off of FENNELIN88, or empty string if no template number is found
	 */
	public String getTemplateFromApp(HttpServletRequest request, String lib, String qtype, Integer retrn) {

		GARTANIABaseServlet base = new GARTANIABaseServlet();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer dbType = base.getDbtype(request);
		Integer templateNum = null;
		String templateField = getDCTTemplateField(qtype); // CSAPP#, CSAT#, CSAT#R
		// For qtype "R" this selects CSAPP# from the library's FENNELIN24 by RETRN. The table name
		// is appended directly to the qualified library. An unknown qtype leaves both field and
		// table empty, so the query fails and the catch returns "".
		String sql = "select " + FENNELINBase.quoteForPound(templateField, dbType) + " from " + Application.qualifiedLIB(lib, request) + getDCTTable(qtype) + " where RETRN = ?";
		String templateDescr = "";

		try {
			if (Embedded.isEmbedded()) {
				conn = base.getConn(request, "embedded-db");
			} else {
				conn = base.getConn(request, "licensed-db");
			}

			// Populate template list if necessary
			if (getTemplateList() == null) {
				// The list is static and read from MRCAPPLLIB, not from lib, so one load serves
				// every library and user. It stays null, and is retried on the next call, when no
				// I, R, M or S rows exist.
				populateTemplateList(request, conn);
			}

			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, retrn);
			rs = stmt.executeQuery();

			// JDBC getInt turns a SQL NULL into 0, so a matched row with no template gives a key
			// like "R:0".
			if (rs.next()) {
				// Only one record will match the RETRN number passed-in
				templateNum = rs.getInt(templateField);
			}

			// If a template number was found, get the description from the templateList
			if (templateNum != null) {
				// The key must be built the same way as in populateTemplateList, e.g. "R:12".
				templateDescr = getTemplateList().getOrDefault(getTemplateKey(qtype, templateNum), "");
			}
		} catch(Exception ex) {
			log.error("Failed to get template description", ex);
		} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception e) {
					}
				}
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					// The connection is released through the base servlet rather than closed
					// directly.
					base.disconnect(conn, request);
				}
		}

		return templateDescr;
	}

	/**
	 * Populates the templateList member variable by gathering templates from MRCAPPLLIB
	 * @param request HttpServletRequest object
	 * @param conn The open database connection
	 */
	private void populateTemplateList(HttpServletRequest request, Connection conn) throws SQLException {
		GARTANIABaseServlet base = new GARTANIABaseServlet();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, String> templates = new HashMap<>();
		Integer dbType = base.getDbtype(request);
		String sql = "select CSMODL, " + FENNELINBase.quoteForPound("CSAPP#", dbType) + ", CSAPPD FROM " + Application.qualifiedLIB("MRCAPPLLIB", request) + "FENNELIN88";

		stmt = conn.prepareStatement(sql);
		rs = stmt.executeQuery();
		while (rs.next()) {
			String qtype = rs.getString("CSMODL").trim();
			Integer templateNum = rs.getInt("CSAPP#");
			String templateDescr = rs.getString("CSAPPD").trim();
			// Only pull from templates for question types I, R, M and S
			if (qtype.equals("I") || qtype.equals("R") || qtype.equals("S") || qtype.equals("M")) {
				// Keyed by trimmed type and number, e.g. "M:3".
				templates.put(getTemplateKey(qtype, templateNum), templateDescr);
			}
		}

		// Populate the member variable...only if we have something to populate with
		if (!templates.isEmpty()) {
			setTemplateList(templates);
		}

		if (stmt != null) {
			stmt.close();
		}

		if (rs != null) {
			rs.close();
		}
	}

	/**
	 * Attempts to map questionnaire type to DCT field for retaining template number
	 * on MRCDCTn4 files
	 * @param qtype The questionnaire type (I, R, S or M)
	 * @return Name of the field on FENNELIN14, FENNELIN24, FENNELIN40 or FENNELIN50
	 */
	private static String getDCTTemplateField(String qtype) {
		if (qtype == null) {
			return "";
		} else if (qtype.equals("I")) {
			return "CSAT#R";
		} else if (qtype.equals("R") || qtype.equals("S")) {
			return "CSAPP#";
		} else if (qtype.equals("M")) {
			return "CSAT#";
		} else {
			return "";
		}
	}

	/**
	 * Attempts to map questionnaire type to questionnaire dictionary table
	 * @param qtype The questionnaire type (I, R, S or M)
	 * @return The name of the file based on the MRCDCTn4 naming convention
	 */
	private static String getDCTTable(String qtype) {
		// Must stay in step with getDCTTemplateField; any other type yields "" from both.
		if (qtype == null) {
			return "";
		} else if (qtype.equals("I")) {
			return "FENNELIN14";
		} else if (qtype.equals("R")) {
			return "FENNELIN24";
		} else if (qtype.equals("S")) {
			return "FENNELIN40";
		} else if (qtype.equals("M")) {
			return "FENNELIN50";
		} else {
			return "";
		}
	}

	/**
	 * Provides a standard way to construct a key for templateList, given the
	 * questionnaire type and template number
	 * @param qtype The questionnaire type (I, R, S or M)
	 * @param templateNum The case-level template number
	 * @return A String key of the following pattern: <qtype>:<template number>
	 */
	private static String getTemplateKey(String qtype, Integer templateNum) {
		if (qtype == null) {
			return "";
		}
		// For ("R ", 7) this returns "R:7"; a null number yields "R:null".
		return qtype.trim() + ":" + templateNum;
	}

	/**
	 * Provides the list of templates, or a null value if no templates exist in MRCAPPLLIB
	 */
	public static Map<String, String> getTemplateList() {
		return templateList;
	}

	/**
	 * Replaces the shared list for every caller; setting null forces the next lookup to reload it.
	 */
	public static void setTemplateList(Map<String, String> templateList) {
		LookupTemplate.templateList = templateList;
	}
}
