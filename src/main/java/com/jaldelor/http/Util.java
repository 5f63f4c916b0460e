/*
 * Static helpers for servlet request handling: reading parameters through FieldSecurity (with a
 * fallback to multipart form data), reading and writing cookies and session locale, and writing
 * text or JSON responses. They also fill ${name} tokens in file names and URLs, encode field
 * names, and format numbers. Several methods share state through request attributes: setUUID and
 * setUUIDGrid store a generated value under a "uuid" key, and setRequestedLibrary stores
 * "orig_library", which getRequestedLibrary reads later in the same request. For SQL-only calls,
 * makeSQLOnlyUrlCall adds a token that checkSqlOnlyRequest validates on the receiving side, and
 * getDataModelSQLQueries builds the CTE list that addWITHSqlClause puts in front of a query.
 */
package com.jaldelor.http;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.ClientInfo;
import com.dalvalix.common.FileUpload;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload2.jakarta.JakartaServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Holds only static methods and constants; nothing is kept per instance.
 */
public class Util {

	private  static final Logger log = LogManager.getLogger(Util.class);

	/**
	 * Request attribute name that links the "B" and "A" calls of setUUID; setUUIDGrid appends the
	 * row number to it.
	 */
	private static String UUID_KEY = "uuid";
	
	public static String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
		// Every value goes through FieldSecurity.clean before the caller sees it, and the default
		// is returned only when the result is null.
		String val = request.getParameter(name);
		val = FieldSecurity.clean(name, val);
		
		// Parms might be coming in as forms in a multipart request 
		if (val == null && request.getMethod() != null) { //check if multipart fm data
			boolean isMultipart =  JakartaServletFileUpload.isMultipartContent(request);
			if (isMultipart) {
				String[] values = FileUpload.getRequestParm2(request, name);
				if (values != null && values.length > 0) {
					val  = values[0];
				}
			}
		}
		return val == null ? defaultValue : val;
	}

	public static String getRequestEncryptedParam(HttpServletRequest request, String name, String defaultValue) {
		// Unlike getRequestParam, this uses cleanEncrypted and has no multipart fallback, so
		// fields that exist only in a multipart body come back as the default.
		String val = request.getParameter(name);
		val = FieldSecurity.cleanEncrypted(name, val);
		return val == null ? defaultValue : val;
	}

	public static String getRequestParam2(HttpServletRequest request, String name, String defaultValue) {
		String val = request.getParameter(name);
		val = FieldSecurity.clean(name, val);
		// A blank or whitespace-only value counts as missing here, e.g. "  " returns defaultValue,
		// while getRequestParam would return "  ".
		if (val == null || val.trim().equals("")) {
			val = defaultValue;
		}
		return val;
	}

	public static boolean getRequestParamBool(HttpServletRequest request,
			String name, String compare) {
		String val = request.getParameter(name);
		val = FieldSecurity.clean(name, val);
		if (val == null) {
			return false;
		}
		// The match is exact and case-sensitive, so "Y" does not match "y", and a missing
		// parameter is always false.
		if (val.equals(compare)) {
			return true;
		}
		return false;
	}

	public static String[] getRequestParams(HttpServletRequest request,
			String name, String[] defaultValue) {
		String[] vals = request.getParameterValues(name);
		if (vals != null ) {
			// Each value in the array returned by the container is replaced in place with its
			// cleaned form.
			for (int i = 0; i < vals.length; i++) {
				vals[i] = FieldSecurity.clean(name, vals[i]);
			}
		}
		return vals == null ? defaultValue : vals;
	}

	public static int getRequestParam(HttpServletRequest request, String name,
			int defaultValue) {
		int parmVal = defaultValue;
		String val = null;
		// With no request, the default is returned before anything is read.
		if (request == null) {
			return defaultValue;
		}
		try {
			val = request.getParameter(name);
			val = FieldSecurity.clean(name, val);
		} catch (NullPointerException e) {
			//if run in a thread, you can get NPEs from this sometimes
			log.info(e.getMessage() + ". Run in thread. This message can be ignored. ");
		} catch (Exception e) {
			log.warn("qs=" + request.getQueryString(), e);
		}
		
		// Parms might be coming in as forms in a multipart request 
		if (val == null && request.getMethod() != null) { //check if multipart fm data
			boolean isMultipart =  JakartaServletFileUpload.isMultipartContent(request);
			if (isMultipart) {
				String[] values = FileUpload.getRequestParm2(request, name);
				if (values != null && values.length > 0) {
					val  = values[0];
				}
			}
		}
		
		// A missing value or one that Integer.parseInt rejects (e.g. "12.5" or "abc") both return
		// defaultValue, so callers cannot tell the two apart.
		if (val == null) {
			return defaultValue;
		}
		
		try {
			
			
			parmVal = Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return parmVal;
	}

	public static int getRequestEncryptedParam(HttpServletRequest request,
			String name, int defaultValue) {
		int parmVal = defaultValue;
		String val = null;
		if (request == null) {
			return defaultValue;
		}
		try {
			val = request.getParameter(name);
			val = FieldSecurity.cleanEncrypted(name, val);
		} catch (NullPointerException e) {
			//if run in a thread, you can get NPEs from this sometimes
			log.info(e.getMessage() + ". Run in thread. This message can be ignored. ");
		} catch (Exception e) {
			log.warn("qs=" + request.getQueryString(), e);
		}
		
		
		// There is no multipart fallback here: only query and form parameters are read.
		if (val == null) {
			return defaultValue;
		}
		
		try {
			parmVal = Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return parmVal;
	}

	public static double getRequestParam(HttpServletRequest request,
			String name, double defaultValue) {
		double parmVal = defaultValue;
		String val = request.getParameter(name);
		val = FieldSecurity.clean(name, val);
		if (val == null) {
			return defaultValue;
		}
		try {
			parmVal = Double.parseDouble(val);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return parmVal;
	}

	public static String getRequestParmsAsDebugData(HttpServletRequest req) {
		// Builds an HTML fragment for debug output; names and values pass through encodeForHtml so
		// that angle brackets are not rendered as markup.
		String debugInfo = "<br><br>&nbsp; Request parameters: </br>";
		java.util.Enumeration<String> names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			name = Util.encodeForHtml(name);
			String[] values = req.getParameterValues(name);
			if (values.length == 1) {
				debugInfo += "&nbsp; &nbsp; "
						+ name + " = "
						+ Util.encodeForHtml(values[0]) + ",</br>";
			} else if (values.length > 1) {
				debugInfo += ("&nbsp; &nbsp; "
						+ Util.encodeForHtml(name) + " = {");
				String comma = "";
				for (int i = 0; i < values.length; i++) {
					String val = values[i];
					val = FieldSecurity.clean(name, val);
					debugInfo += (comma + Util.encodeForHtml(val));
					comma = ", &nbsp; ";
				}
				debugInfo += "}</br>";
			}
		}
		return debugInfo;
	}

	public static String getInputValue(String fieldName, List<AppField> fields) {
		// Returns "" when no field of that name is in the list, so "missing" and "empty" look the
		// same to callers.
		AppField field = AppField.appFieldFromList(fieldName, fields);
		String value = "";
		if (field != null) {
			value = field.val_;
		}
		return value;
	}

	public static void setInputValue(String fieldName, List<AppField> fields,
			String val) {
		AppField field = AppField.appFieldFromList(fieldName, fields);
		if (field == null) {
			return;
		}
		// The new value is written only when the field already holds a non-blank value; a missing
		// or blank field is left unchanged.
		if (field.val_ != null && field.val_.trim().length() > 0) {
			field.val_ = val;
		}
	}

	public static void sendStringToHttpRequester(HttpServletResponse response,
			String result, boolean flush) {
		PrintWriter out = null;
		// The content type and charset must be set before getWriter is called, because the
		// writer's encoding is fixed when it is obtained.
		response.setContentType("text/html; charset=utf-8");
		try {
			out = response.getWriter();
			// println adds a line separator after the result; an IOException is logged and not
			// rethrown.
			out.println(result);
			if (flush) {
				out.flush();
			}
		} catch (IOException ex) {
			log.error("Failed to send string to http requester", ex);
		}
	}
	
	public static void sendJSONToHttpRequester(HttpServletResponse response,
			String result, boolean flush) {
		PrintWriter out = null;
		// Same as sendStringToHttpRequester, except for the JSON content type.
		response.setContentType("application/json; charset=utf-8");
		try {
			out = response.getWriter();
			out.println(result);
			if (flush) {
				out.flush();
			}
		} catch (IOException ex) {
			log.error("Failed to send string to http requester", ex);
		}
	}

	public static String mrcjavaLoc() {
		String sep = File.separator;
		String root = "C:" + sep + "m-power" + sep;
		// When the OS name contains "400", the root is "/"; the separator is appended again after
		// the root in both cases.
		if (System.getProperty("os.name").indexOf("400") >= 0) {
			root = "/";
		}
		return root + sep + "mrcjava";
	}

	public static String encodeForHtml(String str) {
		// A null input gives the literal text "null". Only angle brackets are escaped, e.g. "<b>"
		// becomes "&lt;b&gt;"; quotes and ampersands pass through.
		if (str == null) {
			return "null";
		}
		String str1 = str.replaceAll("<", "&lt;");
		str1 = str1.replaceAll(">", "&gt;");
		return str1;
	}

	public static String encodeForAjaxSuggest(String str) {
		// Doubles every backslash, e.g. a\b becomes a\\b, using the literal replace rather than a
		// regex.
		return Util.replace(str, "\\", "\\\\");
	}

	public static double checkNaN(double calValue, double dft1, double dft2) {
		double val = calValue;
		// Positive or negative infinity and NaN all map to dft1, and finite values pass through
		// unchanged.
		if ((calValue == Double.NEGATIVE_INFINITY)
				|| (calValue == Double.POSITIVE_INFINITY)) {
			val = dft1;
		} else if (calValue == Double.NaN) {
			val = dft1;
		} else if (Double.isNaN(calValue)) {
			val = dft1;
		}
		return val;
	}

	public static String formatNumber(String fldString, String fld,
			List<AppField> appfields, int fieldType) {
		// Only fieldType 0 is formatted; new BigDecimal throws NumberFormatException when
		// fldString is not numeric.
		if (fieldType != 0) {
			return fldString;
		}
		BigDecimal number = new BigDecimal(fldString);
		IFormatNumber fmt = new NumberFormat();
		return fmt.format(number, fld, appfields);
	}

	public static BigDecimal makeBigDecimal(double value, String fldname,
			List<AppField> appfields) {
		// new BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored as
		// 2.67499999…, so HALF_UP with decimalLength 2 gives 2.67, not 2.68.
		BigDecimal bg = new BigDecimal(value);
		AppField fld = AppField.appFieldFromList(fldname, appfields);
		if (fld == null) {
			return bg;
		}
		int dec = fld.decimalLength;
		// A round flag of "N" truncates toward zero (1.239 becomes 1.23 at two decimals); any
		// other value, including null, rounds half-up.
		if (fld.round != null && fld.round.equals("N")) {
			bg = bg.setScale(dec, BigDecimal.ROUND_DOWN);
		} else {
			bg = bg.setScale(dec, BigDecimal.ROUND_HALF_UP);
		}
		return bg;
	}

	public static String replace(String source, String pattern, String replace) {
		if (source == null) {
			return source;
		}
		int len = pattern.length();
		StringBuffer sb = new StringBuffer();
		int found = -1;
		int start = 0;

		// Literal, non-regex replacement of every occurrence, scanning left to right after each
		// match, e.g. replace("a.b.c", ".", "-") gives "a-b-c".
		while ((found = source.indexOf(pattern, start)) != -1) {
			sb.append(source.substring(start, found));
			sb.append(replace);
			start = found + len;
		}

		sb.append(source.substring(start));

		return sb.toString();
	}

	public static String replaceField(String source, String pattern,
			String replace) {
		if (source == null) {
			return source;
		}
		String fakeReplace = "abcxyz123";
		// pattern is used as a regex between word boundaries, so "AMT" matches in "AMT+1" but not
		// in "AMT2". The replacement text goes in through the literal replace, so $ or backslash
		// in it are not read as group references.
		String source0 = source.replaceAll("\\b" + pattern + "\\b", fakeReplace);
		source0 = Util.replace(source0, fakeReplace, replace);
		// Every ampersand is then removed from the whole result, not only from the replaced parts.
		source0 = Util.replace(source0, "&", "");
		return source0;
	}

	public static String mpowerHeadFile(String headfile, String qtype) {
		if (qtype == null || qtype.trim().length() == 0) {
			return headfile;
		}
		// Only the exact name "header.html" is changed: qtype "R" gives "rheader.html", and any
		// other qtype, including lowercase, leaves the name unchanged.
		if (headfile == null || !headfile.equals("header.html")) {
			return headfile;
		}
		String filename = headfile;
		if (qtype.equals("I")) {
			filename = "i" + headfile;
		} else if (qtype.equals("R")) {
			filename = "r" + headfile;
		} else if (qtype.equals("S")) {
			filename = "s" + headfile;
		} else if (qtype.equals("M")) {
			filename = "m" + headfile;
		}
		return filename;
	}

	public static String locale(HttpServletRequest request){
		
		if (request == null) {
			return "";
		}
		// passedLocale prefers the request parameter over the session value and saves a passed
		// parameter in the session.
		String localeStr = passedLocale(request);
		if (localeStr.length() == 0) {
		}

		// Any code starting with "en" (e.g. "en_US") becomes "", and that empty value is written
		// to the session below.
		if (localeStr.startsWith("en")) {
			localeStr = ""; // we will default to english charset anyway
		}
		HttpSession ses = request.getSession();
		if (ses != null) {
			ses.setAttribute(ClientInfo.SES_KEY_LOCALE, localeStr);
		}
		return localeStr;

	}
	
	public static void setDefaultlocale(HttpServletRequest request, String localeCode){
		//Set correct locale into session, if it is empty/null
		
		if (request == null || localeCode.isEmpty()) {
			return;
		}
		HttpSession ses = request.getSession();
		if (ses != null) {
			String existingCode = (String) ses.getAttribute(ClientInfo.SES_KEY_LOCALE);
			if(existingCode == null || existingCode.isEmpty()){
				ses.setAttribute(ClientInfo.SES_KEY_LOCALE, localeCode);
			}
		}
	}
	
	
	
	public static String passedLocale(HttpServletRequest request) {
		if (request == null) {
			return "";
		}
		String locale = Util.getRequestParam(request, "locale", "");
		String ses_key = ClientInfo.SES_KEY_LOCALE;

		HttpSession ses = request.getSession();
		if (ses == null) {
			return locale;
		}
		// With no "locale" parameter, the session value is used; a stored object that is not a
		// String gives "".
		if (locale.length() == 0) {
			Object obj = ses.getAttribute(ses_key);
			if (! (obj instanceof String)) {
				return "";
			}
			String savLoc = (String) obj;
			if (savLoc != null && savLoc.length() > 0) {
				locale = savLoc; //no parm but we have one in session, use that one
			}
		} else {
			ses.setAttribute(ses_key, locale);
		}
		return locale;
	}

	public static String defaultLang(HttpServletRequest request) {
		String dftLang = "en";
		if (request == null) {
			return dftLang;
		}
		// Takes the first entry that has no q-value or has q exactly "1.0". For "en-US,en;q=0.9",
		// the first entry has no ";", so "en-US" is chosen and then cut to "en".
		String langs = request.getHeader("Accept-Language");
		if (langs == null) {
			return dftLang;
		}
		String[] langus = langs.split(",");
		for (int i = 0; i < langus.length; i++) {
			String[] laq = langus[i].split(";");
			if (laq.length == 1) {
				dftLang = laq[0];
				break;
			}
			String q = laq[1];
			if (q.equals("1.0")) {
				dftLang = laq[0];
				break;
			}
		}
		// Tags of four or five characters such as "en-US" are cut to the two-letter language.
		// Others stay as they are, and "en" remains when nothing qualifies.
		if (dftLang.length() == 5 || dftLang.length() == 4) {
			dftLang = dftLang.substring(0, 2);
		}
		return dftLang;
	}

	public static String checkDirSpace(String str) {
		char[] data = str.toCharArray();
		for (int i = 0; i < data.length; i++) {
			// Characters in the Unicode SPACE_SEPARATOR category, such as the no-break space
			// U+00A0, are replaced with an ordinary ASCII space.
			if (Character.getType(data[i]) == Character.SPACE_SEPARATOR) {
				data[i] = ' ';
			}
		}
		return new String(data);
	}

	public static String fixNegNumber(String value, String pattern) {
		// A trailing-minus pattern moves the sign to the front: pattern "###-" with value "12-"
		// gives "-12".
		if (pattern.endsWith("-") && value.endsWith("-")) {
			return "-" + value.substring(0, value.length() - 1);
		}
		if (pattern.indexOf("(") < 0 && pattern.indexOf(")") < 0) {
			return value; // no change
		}
		return fixNegNumber(value);
	}

	public static String fixNegNumber(String value) {
		// Parentheses around the whole value become a leading minus, e.g. "(999,8)" gives
		// "-999,8"; a value with only one of the two parentheses is left unchanged.
		if ((value.startsWith("(")) && (value.endsWith(")"))) {
			// replace surrounding () with -
			value = value.substring(1, value.length() - 1);
			value = "-" + value;
		}
		return value;
	}

	public static String cookieValue(HttpServletRequest req, String cookieName) {
		String value = null;
		try {
			Cookie[] cookies = req.getCookies();
			// use the first cookie found with a matching name
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					String cookie = cookies[i].getName().toLowerCase();
					// Names match case-insensitively, and the first match wins; any exception is
					// logged and null is returned.
					if (cookie.equals(cookieName.toLowerCase())) {
						value = cookies[i].getValue();
						break;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return value;
	}

	public static String cookieValue2(HttpServletRequest req, String cookieName) {
		// Names that do not start with this prefix use the normal cookie lookup. Those that do are
		// read from the raw Cookie header first and fall back to cookieValue if that parse fails.
		if (!cookieName.startsWith("LtpaToken")) {
			return cookieValue(req, cookieName);
		}
		String cookieStr = req.getHeader("Cookie");
		if (cookieStr == null) {
			return null;
		}
		String value = getLtpaToken(cookieStr, cookieName);
		if (value == null) {
			value = cookieValue(req, cookieName);
		}
		return value;
	}

	static String getLtpaToken(String cookieStr, String cookieName) {
		if (cookieStr == null) {
			return null;
		}
		// The value runs from just after "name=" to the next ";" or the end of the header. For
		// "a=1; Tok=abc==; b=2" with name "Tok", the result is "abc==".
		int pos = cookieStr.indexOf(cookieName + "=");
		if (pos < 0) {
			return null;
		}
		String value = "";
		int pos1 = cookieStr.indexOf(";", pos);
		int len = cookieName.length(); // value starts after the equal sign
		if (pos1 > 0) {
			value = cookieStr.substring((pos + len + 1), pos1);
		} else {
			value = cookieStr.substring((pos + len + 1));
		}
		// A value without any "=" is treated as not found and gives null.
		if (value.indexOf("=") < 0) {
			value = null;
		}
		return value;
	}

	public static void deleteCookie(HttpServletRequest req,
			HttpServletResponse response, String cookieName, String cookieDomain) {
		response.setContentType("text/html");
		// Deletion uses an empty cookie with max age 0 on path "/" and the given domain; the
		// browser drops it only if the path and domain match the original cookie.
		Cookie cookie = new Cookie(cookieName, "");
		cookie.setDomain(cookieDomain);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	public static String numberToString(java.math.BigDecimal bd, int dec) {
		String str = bd.toString();
		// Precisions below 7 keep BigDecimal.toString. From 7 up, a DecimalFormat pattern of
		// "###." followed by dec zeros is used, e.g. dec 8 gives "###.00000000".
		if (dec < 7) {
			return str;
		}
		String pat = "###";
		if (dec > 0) {
			pat += ".";
			for (int i = 0; i < dec; i++) {
				pat += "0";
			}
		}
		java.text.NumberFormat formatter = new java.text.DecimalFormat(pat);
		str = formatter.format(bd);
		return str;
	}

	public static String addRequestParametersToFilename(
			HttpServletRequest request, String filename) {	
		
		String newname = filename;
		if (newname == null) {
			return newname;
		}
		
		// replace ${lib} with the name taken from the request URL
		newname = Util.addLibToString(request,newname);
		//add request parameters
		
		Pattern pat = Pattern.compile("\\$\\{(.*?)\\}");
		// The matcher scans the original filename, while replacements build up in newname; ${lib}
		// is therefore already gone when its lookup runs, and that replace does nothing.
		Matcher m = pat.matcher(filename);
		String name = "";
		String oldPattern = "";
		String newPattern = "";
		while (m.find()) {
			name = m.group(1);
			if (name.equals("timestamp") || name.equals("datestamp")) {
				continue; //will process timestamp and datestamp later
			}
			// A missing parameter is replaced by "", e.g. "rpt_${cust}_${datestamp}.pdf" with
			// cust=42 gives "rpt_42_" followed by the date and ".pdf".
			String value = Util.getRequestParam(request, name, "");
			oldPattern = "${" +String.valueOf(name) +"}";
			newPattern = value;
			newname = StringUtils.replace(newname, oldPattern, newPattern);
		}
		newname = addTimestampToString(newname);
		return newname;
	}
	
	
	
	
	public static String addLibToString(HttpServletRequest request, String path) {
		
		String search = "${lib}";
		// The request URL is read only when the path contains ${lib}.
		if (!path.contains(search)) {
			return path;
		}
		
		// take the name between the last slash and the last dot of the request URL
		String uri = request.getRequestURL().toString();        
		// Drops the query string, then takes the text between the last "/" and the last ".":
		// ".../ctx/APP01s.mrc?x=1" gives "APP01s".
		uri = (uri.contains("?")) ?  uri.substring(0, uri.indexOf("?")) : uri;
		int pos = uri.lastIndexOf(".");
		int pos2 = uri.lastIndexOf("/");
		if (pos > 0 && pos2 > 0) {
			try {
				// If the last dot comes before the last slash, substring throws, the exception is
				// ignored, and the path is returned unchanged.
				String dd = uri.substring(pos2+1,pos);
				path=StringUtils.replace(path, search, dd);
			} catch (Exception e) {
				
			}
		}
		
		return path;
	}
	
	public static String addRequestParametersToFilenameSafe(
			HttpServletRequest request, String filename) {	
		
		String newname = filename;
		if (newname == null) {
			return newname;
		}
		//add request parameters
		
		Pattern pat = Pattern.compile("\\$\\{(.*?)\\}");
		Matcher m = pat.matcher(filename);
		String name = "";
		String oldPattern = "";
		String value = "";
		String newPattern = "";
		while (m.find()) {
			name = m.group(1);
			if (name.equals("timestamp") || name.equals("datestamp")) {
				continue; //will process timestamp and datestamp later
			}
			value = Util.getRequestParam(request, name, "");
			newPattern = value;
			// sanitize parameter: strip slashes, dots, plus and dollars
			if (!value.matches("[a-zA-Z0-9\\-]*")) {				
				
				newPattern = StringUtils.replace(value, "\\", "");
				newPattern = StringUtils.replace(newPattern, ".", "");
				newPattern = StringUtils.replace(newPattern, "+", "");
				newPattern = StringUtils.replace(newPattern, "/", "");
				newPattern = StringUtils.replace(newPattern, "$", "");
			}
			oldPattern = "${" +String.valueOf(name) +"}";
			newname = StringUtils.replace(newname, oldPattern, newPattern);
		}
		newname = addTimestampToString(newname);
		return newname;
	}
	
	public static String addRequestParametersToURL(
			HttpServletRequest request, String url) {	
		
		Pattern pat = Pattern.compile("\\$\\{(.*?)\\}");
		Matcher m = pat.matcher(url);
		String name = "";
		String oldPattern = "";
		String value = "";
		String newPattern = "";
		String newURL = url;
		while (m.find()) {		
			// Every token, including timestamp and datestamp, is looked up as a request parameter
			// here, and the value is URL-encoded, e.g. "a b" becomes "a+b".
			try {
				name = m.group(1);
				
				oldPattern = "${" +String.valueOf(name) +"}";
				
				value = Util.getRequestParam(request, name, "");
				newPattern = java.net.URLEncoder.encode(value, "UTF-8");

				
				newURL = StringUtils.replace(newURL, oldPattern, newPattern);
			} catch (Exception ex) {
				// A failure is logged and that token is left in the URL; the loop goes on with the
				// remaining tokens.
				log.error("Failed to add request parm to URL, parm is " + oldPattern + ", value is " + value, ex);
			}
		}
		return newURL;
	}

	public static String addTimestampToString(String str) {
		String newname = str;
		if (newname == null) {
			return newname;
		}
		java.util.Date date = new java.util.Date();
		// "hh" is the 12-hour clock field, so afternoon times repeat the morning hour numbers;
		// ${timestamp} also includes minutes and seconds, and ${datestamp} only the date.
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat(
				"yyyy-MM-dd-hhmmss");
		String dateStr = ISO8601DATEFORMAT.format(date);
		newname = StringUtils.replace(newname, "${timestamp}", dateStr);
		ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = ISO8601DATEFORMAT.format(date);
		newname = StringUtils.replace(newname, "${datestamp}", dateStr);
		return newname;
	}
	
	public static void addCookieToResponse(HttpServletResponse response, String cookieName, String cookieValue, int servletVersion) {
		Cookie cookie = new Cookie(cookieName, cookieValue);
		// Ten years is 315,360,000 seconds, which fits in an int. No path or domain is set, so the
		// container defaults apply.
		final Integer SECONDS_IN_ONE_YEAR = 60 * 60 * 24 * 365;
		// expire cookie after ten years
		cookie.setMaxAge(SECONDS_IN_ONE_YEAR * 10);
		// HttpOnly is set only when the caller reports servlet version 3 or higher.
		if (servletVersion >= 3) {
			cookie.setHttpOnly(true);
		}
		response.addCookie(cookie);
	}


	public static int checkMaxrowsCookie(String appname,
			HttpServletRequest request, HttpServletResponse response, int maxrowsc, int maxrowsConf, int saveMaxrows, int servletVersion) {
		
		// A maxrowsc of 0 means the request gave no value, so the configured value applies (0 and
		// 20 give 20).
		int maxrow = maxrowsc == 0 ? maxrowsConf : maxrowsc;
		String cookieName = appname + "maxrows";
		
		if (saveMaxrows == 0) {
			//don't save these between searches
			return maxrow;
		}
		
		String maxrowsCookiep = Util.cookieValue(request, cookieName);
		String vld_id = Util.getRequestParam(request, "vld_id", null);

		// With a cookie of "50": a request value of 0 returns 50; a request value of 1 with a
		// vld_id parameter also returns 50; any other request value (e.g. 25) rewrites the cookie
		// and returns 25.
		if (maxrowsCookiep != null) {
			int maxrowsCookie = Integer.parseInt(maxrowsCookiep);
			if (maxrowsc == 0) {
				// a cookie exists and a maxrows was not specified so use what
				// is in the cookie
				return maxrowsCookie;
			} else if (maxrowsc == 1 && vld_id != null) {
				// at the menu level a maxrows of 1 is in the parameters and the
				// application may or may not have training referral data at
				// the menu level
				// other menu level training referrals are just values for a
				// search field
				return maxrowsCookie;
			} else {
				// saw application-specified maxrows other than 0 or 1 and there
				// was no menu level training referral so reset cookie
				Util.addCookieToResponse(response, cookieName, "" + maxrowsc, servletVersion);
				return maxrowsc;
			}
		} else {
			// no maxrows cookie exists yet
			if (maxrowsc != maxrowsConf) {
				// set cookie if application settings overriden
				Util.addCookieToResponse(response, cookieName, "" + maxrowsc, servletVersion);
			}
		}

		return maxrow;
	}

	public static void checkSortCookie(PageAttr attr, String pgmName, HttpServletRequest request, HttpServletResponse response, int savePrevSort, int servletVersion) {
		
		final String PARM_SEP = "<@>"; // hopefully there isn't a column with <@> in it
		
		String sortColumn = Util.getRequestParam(request, "sort_col", "");
		String curSortColumn = Util.getRequestParam(request, "cur_sort_col", "");
		String sortType = Util.getRequestParam(request, "sort_typ", "");
		
		String cookieName = "prev-sort-for-" + pgmName;
		// The cookie holds the three sort parameters joined by PARM_SEP and is named per program.
		String sortingValue = sortColumn + PARM_SEP + curSortColumn + PARM_SEP + sortType;
		
		if (savePrevSort == 1) {
			// Only when all three parameters are blank is the saved sort restored; otherwise the
			// current request's sort is saved.
			if (sortColumn.trim().length() == 0 && curSortColumn.trim().length() == 0 && sortType.trim().length() == 0) {
				// no parms passed, apply previous sort
				sortingValue = Util.cookieValue(request, cookieName);
				
				if (sortingValue != null) {
					String[] sortingParms = sortingValue.split(PARM_SEP);
					// String.split drops trailing empty strings, so a saved value with an empty
					// sort type splits into fewer than three parts and is ignored; reorder is set
					// only when all three are restored.
					if (sortingParms.length == 3) {
						sortColumn = sortingParms[0];
						curSortColumn = sortingParms[1];
						sortType = sortingParms[2];
						attr.reorder = "Y";
					}
				}
			} else {
				addCookieToResponse(response, cookieName, sortingValue, servletVersion);
			}
		}
		// The attributes are always set, from the request, from the cookie, or as empty strings.
		attr.setSort_column(sortColumn);
		attr.setCur_sort_col(curSortColumn);
		attr.setSort_type(sortType);
	}

	public static boolean isInterface(String library, String appName) {
		// True for libraries with the given prefix or that exact name, or for application names
		// starting with "PREVIEW".
		if (library.startsWith("MRCX") || library.equals("GARTANIA")) {
			return true;
		}
		if (appName.startsWith("PREVIEW")) {
			return true;
		}
		return false;
	}

	public static BigDecimal checkNull(double db) {
		// Converts with the exact binary expansion of the double; no scale or rounding is applied.
		BigDecimal result = new BigDecimal(db);
		
		return result;
	}

	
	public static String checkUrlParmValue(String val) {
		
		if (val == null) {
			return "";
		}
		
		try {
			// Form-style URL encoding, e.g. "a&b c" gives "a%26b+c"; null gives "".
			val = URLEncoder.encode(val, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return val;
	}
	
	public static String setUUID(String qs, String fld, String beforeAfter, HttpServletRequest request) {
		String uuid = "";
		// "B" creates a new random UUID and stores it as a request attribute, and "A" reads it
		// back, so "A" finds a value only after "B" ran in the same request. Any other flag
		// appends an empty value, e.g. qs "a=1" with fld "tok" gives "a=1&tok=".
		if (beforeAfter.equals("B")) { // Before reauthentication
			uuid = UUID.randomUUID().toString();
			request.setAttribute(UUID_KEY, uuid);
		} else if (beforeAfter.equals("A")) { // After reauthentication
			uuid = (String) request.getAttribute(UUID_KEY);
			if (uuid == null) {
				uuid = "";
			}
		}
		qs = qs + "&" + fld + "=" + uuid;
		return qs;
	}
	
	public static String setUUIDGrid(String qs, String fld, String beforeAfter, HttpServletRequest request, int row) {
		String uuid = "";
		// Here an empty flag acts like "B". The attribute key includes the row, so each grid row
		// keeps its own value.
		if (beforeAfter.equals("B") || beforeAfter.isEmpty()) { // Before reauthentication
			uuid = UUID.randomUUID().toString();
			request.setAttribute(UUID_KEY + row, uuid);
		} else if (beforeAfter.equals("A")) { // After reauthentication
			uuid = (String) request.getAttribute(UUID_KEY + row);
			if (uuid == null) {
				uuid = "";
			}
		}
		qs = qs + "&" + fld + "=" + uuid;
		return qs;
	}
	
	/**
	 * Get single encoded quotes instead of double encoding if they exist
	 */
	public static String sanitizeBasicReqParm(HttpServletRequest request, String name, String defaultValue) {
		// The default value is also passed through FieldSecurity.sanitizeBasic, not only values
		// taken from the request.
		String val = Util.getRequestParam(request, name, defaultValue);

		val = FieldSecurity.sanitizeBasic(val, name);

		return val;
	}
	
	//Secured against URI injections
	public static String scrubParmName(String name) {
		
		// Removes $ / \ : . { and }, e.g. "${../x}" becomes "x".
		name = StringUtils.replace(name, "$", "");
		name = StringUtils.replace(name, "/", "");
		name = StringUtils.replace(name, "\\", "");
		name = StringUtils.replace(name, ":", "");
		name = StringUtils.replace(name, ".", "");
		name = StringUtils.replace(name, "}", "");
		name = StringUtils.replace(name, "{", "");
		
		return name;

	}
	

	//Scrub the tag substitution string so log injection is not possible
	public static String scrubForLogging(String name) {

		if(name == null) return name;
		// The order of the steps matters: "${x}" becomes "DS_{x}", then "DS_{xRB_", then
		// "DS_LB_xRB_".
		name = StringUtils.replace(name, "$", "DS_");
		name = StringUtils.replace(name, "}", "RB_");
		name = StringUtils.replace(name, "{", "LB_");
		name = StringUtils.replace(name, "%", "PC_");
			
		return name;
	}

	public static String encodeFieldForHtm(final String name) {
		
		// After encoding, the first letter's case is flipped when it differs from the second
		// letter's: "CustNo" becomes "custNo" and "cUST" becomes "CUST"; a single character is
		// lowercased.
		String name_en = encodeFieldName(name);
		if (name_en.length() == 1) {
			name_en = name_en.toLowerCase();
			return name_en;
		}
		char c1 = name_en.charAt(0);
		char c2 = name_en.charAt(1);
		if (Character.isUpperCase(c1) && !Character.isUpperCase(c2)) {
			name_en = name_en.substring(0, 1).toLowerCase()
					+ name_en.substring(1);
		} else if (!Character.isUpperCase(c1) && Character.isUpperCase(c2)) {
			name_en = name_en.substring(0, 1).toUpperCase()
					+ name_en.substring(1);
		}
		return name_en;
	}
	
	public static String encodeFieldName(final String name) {
		// Each special character maps to a letter plus underscore, after trimming: "Cust #"
		// becomes "Cust P_" and then "CustS_P_".
		String name_en = name.trim();
		name_en = name_en.replaceAll("#", "P_");
		name_en = name_en.replaceAll("@", "A_");
		name_en = name_en.replaceAll(" ", "S_");
		name_en = name_en.replaceAll(">", "G_");
		name_en = name_en.replaceAll("/", "L_");
		name_en = name_en.replaceAll("\\$", "D_");
		name_en = name_en.replaceAll("&", "M_");
		name_en = name_en.replaceAll("-", "Q_");
		name_en = name_en.replaceAll("%", "C_");
		name_en = name_en.replaceAll("\\(", "R_");
		name_en = name_en.replaceAll("\\)", "E_");
		name_en = name_en.replaceAll("\\?", "U_");
		name_en = name_en.replaceAll(":", "O_");
		return name_en;
		
	}
	public static String encodeFieldNameURL(final String name) {
		String name_en = name;
		try {
			// If encoding fails, the name is returned unchanged after the stack trace is printed.
			name_en = URLEncoder.encode(name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name_en;
	}
	
	public static String getDataModelSQLQueries(HttpServletRequest request, HttpServletResponse response, AppModel model) {
		List<String> cteQueries = new ArrayList<String>();
		for (JTable table : model.getTables()) {
			// Only tables flagged as data models take part. Each gets "schema.names" plus its
			// parameters and "sqlonly=1"; for schema LIB, name CUST and no parameters, the URL is
			// "LIB.CUSTs?sqlonly=1".
			if (table.isDatamodel()) {
				String parms = table.getModelParms();
				parms = "?" + (parms == null ? "" : parms + "&") + "sqlonly=1";
				String app = table.getSchema() + "." + table.getName() + "s" + parms;
				// The fetched SQL is wrapped as "LIB_CUST AS (…)", and the entries are joined with
				// commas to form the list that addWITHSqlClause adds after "WITH".
				String sqlContents = Util.makeSQLOnlyUrlCall(app, true, request);
				// use a _ instead of a . because not supporting CTE names with two parts
				sqlContents = table.getSchema() + "_" + table.getName() + " AS (" + sqlContents + ")"; 
				cteQueries.add(sqlContents);
			}
		}
		return String.join(",", cteQueries);
	}
	
	public static boolean checkSqlOnlyRequest(HttpServletRequest request) {
		// A request counts as SQL-only only when sqlonly is nonzero and its mrc_sec_val token
		// passes EncryptionUtil validation; a missing token returns false.
		if (getRequestParam(request, "sqlonly", 0) == 0) {
			return false;
		}
		String token = getRequestParam(request, "mrc_sec_val", "");
		if (!token.equals("") && EncryptionUtil.validateSQLTokenAndDelete(token)) {
			return true;
		}
		return false;
	}
	
	public static String addWITHSqlClause(String sql, QueryObj queryObj) {
		// A blank or null clause leaves the SQL unchanged; otherwise the result is "WITH <clause>
		// <sql>".
		if (queryObj.getWithSQLClause() != null && ! queryObj.getWithSQLClause().trim().isEmpty()) {
			return "WITH " + queryObj.getWithSQLClause() + " " + sql;
		}
		return sql;
	}
	
	public static String makeSQLOnlyUrlCall(String url, boolean addToken, HttpServletRequest request) {
    	// fake a request to get the query string
        String token = "";
        if (addToken) {
    	token = EncryptionUtil.createSQLToken();
        // The token is added with "&" when the URL already has a query string, and with "?"
        // otherwise, so the receiver's checkSqlOnlyRequest can validate it.
        String urlJoin = url.contains("?") ? "&" : "?";
    		url += urlJoin + "mrc_sec_val=" + token;
        }
	    return MrcAppContent.get(request, url);
	}
	
	public static String getRequestedLibrary(HttpServletRequest req) {
		String lib = (String) req.getAttribute("orig_library");
		// Returns "" when setRequestedLibrary has not stored a library in this request.
		return lib == null ? "" : lib;
	}
	
	public static void setRequestedLibrary(HttpServletRequest req, PageAttr attr, String lib) {
		// With serverside=1, the library already stored in the request is reused and lib is
		// ignored; otherwise lib is stored on both attr and the request for later calls.
		if (Util.getRequestParam(req, "serverside", 0) == 1) {
			attr.setOrigLibrary((String) req.getAttribute("orig_library"));
			return;
		}
		attr.setOrigLibrary(lib);
		req.setAttribute("orig_library", lib);
	}

	public static void setRequestedLibrary(HttpServletRequest req, PageAttrRpt attr, String lib) {
		// Same rules as the PageAttr overload, applied to report page attributes.
		if (Util.getRequestParam(req, "serverside", 0) == 1) {
			attr.setOrigLibrary((String) req.getAttribute("orig_library"));
			return;
		}
		attr.setOrigLibrary(lib);
		req.setAttribute("orig_library", lib);
	}

	public static void main(String[] args) {
		// Prints "999" unchanged, then "-999,8" because the pattern contains parentheses.
		System.out.println(Util.fixNegNumber("999"));
		System.out.println(Util.fixNegNumber("(999,8)", "###;(###,##)"));
	}

}
