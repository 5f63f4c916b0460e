/*
 * Holds one library's sign-on settings as public fields with defaults, filled by instance from an
 * XML file or a classpath resource. instance opens the source, parses it with DOCTYPE declarations
 * refused, and hands the DOM to load. load reads, in this order, the group settings, the apps that
 * need no sign-on, the extra validation sources, and the two-step and password-reset sections. The
 * helpers first, all, attr, text, number and yes turn missing tags, missing attributes and bad
 * numbers into the field's current value, so a partial file leaves the rest at its defaults.
 * loginSchema derives a sharing key from the loaded fields.
 */
package com.jaldelor.http.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The sign-on settings of one library, read from its mrcSignon2.xml (WEB-INF/classes/LIB/). The
 * builder edits that file as text (Signon2XmlData, Signon2XmlUpdate): a group tag whose first
 * attribute is validationType, holding one tag per setting, and the sections applications,
 * validation_sources, two_step_auth and password_reset:
 *
 * <pre>
 * &lt;mrcsignon2&gt;
 *  &lt;group validationType="5"&gt;
 *   &lt;datasource name=""/&gt;                      data source to validate on ("" = the app's)
 *   &lt;secondary_validation types=""/&gt;           more validation types to try, e.g. "5;6"
 *   &lt;signon_selection enabled="n"/&gt;            user picks one of the validation sources
 *   &lt;signon_pass pagetype="url" force="n"&gt;page after sign-on&lt;/signon_pass&gt;
 *   &lt;signon_fail pagetype="url"&gt;page when the tries are used up&lt;/signon_fail&gt;
 *   &lt;signoff pagetype="url"&gt;page after sign-off&lt;/signoff&gt;
 *   &lt;tries limit="3"/&gt;
 *   &lt;input idcase="0" pwcase="0"/&gt;              1 upper case, 2 lower case, 0 as typed
 *   &lt;session timeout="30"/&gt;                      minutes a REST token lives
 *   &lt;password_expiration check="0"/&gt;            1: send expired passwords to the change page
 *   &lt;callrpg aftersignon="" beforesignoff="" parms="user,session" token_name=""/&gt;
 *   &lt;validateby libname="" vlist=""/&gt;             types 2, 3: validation list
 *   &lt;validate tablename="" col_user="" col_password="" col_token="" encryption_type=""/&gt;   type 5
 *   &lt;ldap activeDirectoryURL="" server="" search_base="" user="" password=""/&gt;            6, 7
 *   &lt;webservice url=""/&gt;                          type 8
 *   &lt;rest_token validation="0"/&gt;                  1 table token, 2 API key, 3 JSON web token
 *   &lt;oauth name=""/&gt;                              type 16, "" = the data source
 *   &lt;userprivileges id="privileges"&gt;app run after sign-on&lt;/userprivileges&gt;
 *   &lt;privilege_app url=""/&gt;                       more such apps
 *   &lt;sso_server url="" user="" password="" type="1" cookie_name="" login_redirect="" ltpa_cookie_domain=""/&gt;
 *  &lt;/group&gt;
 *  &lt;applications&gt;&lt;app name="LIB.I00010s" dosignon="n" location="" groupid="1" resume="0"/&gt;&lt;/applications&gt;
 *  &lt;validation_sources&gt;&lt;source validation_type="" datasource="" tablename="" col_user=""
 *     col_password="" encryption_type="" activeDirectoryURL=""/&gt;&lt;/validation_sources&gt;
 *  &lt;two_step_auth enabled="n"&gt;
 *   &lt;expire days="30"/&gt;                           -1: ask again after each sign-off
 *   &lt;send type="both"/&gt;                           text, email, both or TOTP
 *   &lt;user_info tablename="" col_user="" col_email="" col_phone=""/&gt;
 *   &lt;email_subject type="text"&gt;&lt;/email_subject&gt; &lt;email_body type="text"&gt;&lt;/email_body&gt;
 *   &lt;sms_text type="text"&gt;&lt;/sms_text&gt;              ${CODE} marks where the code goes
 *  &lt;/two_step_auth&gt;
 *  &lt;password_reset enabled="n"&gt;
 *   &lt;email column="" subject=""/&gt; &lt;token expiry="30"/&gt; &lt;link text=""/&gt;
 *   &lt;password min_length="0" requires_special_chars="n" requires_digits="n" requires_mixed_case="n" allows_spaces="y"/&gt;
 *  &lt;/password_reset&gt;
 * &lt;/mrcsignon2&gt;
 * </pre>
 *
 * A missing tag or attribute leaves the default. Yes/no values accept y, yes, true and 1.
 */
public class LoginConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(LoginConfig.class);

	/**
	 * A path with this prefix names a classpath resource, e.g. "utility_/LIB/mrcSignon2.xml".
	 */
	public static final String RESOURCE_PREFIX = "utility_";

	// group
	public String group_validationType = "";
	/**
	 * Kept as read, for example "5;6"; nothing in this class splits it.
	 */
	public String secondary_validation_type = "";
	public String datasource = "";
	/**
	 * False unless a group tag exists and its signon_selection enabled value passes yes.
	 */
	public boolean doSignonSelection;

	// pages
	public String signonPassPage = "";
	public boolean forceSignonPassPage;
	public String signonFailPage = "";
	public String signoffPage = "";
	/**
	 * Stays 3 when the tries tag or its limit is missing or is not a whole number.
	 */
	public int tries_limit = 3;
	/**
	 * Trimmed text, "0" by default. ChangePasswordTable passes true to validateUser only for "1".
	 */
	public String input_idcase = "0";
	public String input_pwcase = "0";
	/**
	 * Stays 0 when the session tag is absent; load applies no other fallback.
	 */
	public int session_timeout;
	/**
	 * Trimmed text of the password_expiration check attribute. It is empty, not "0", when the tag
	 * is absent.
	 */
	public String checkPasswordExpiration = "";

	// programs called at sign-on and sign-off
	public String callrpg_aftersignon = "";
	public String callrpg_beforesignoff = "";
	/**
	 * Filled from the comma-separated parms attribute: "user, session" gives ["user", "session"].
	 * Empty pieces are dropped, so an absent attribute leaves the list empty.
	 */
	public List<String> signParms = new ArrayList<String>();
	public String signon_token_name = "";

	// validation
	public String validateby_libname = "";
	public String validateby_vlist = "";
	/**
	 * Used as a raw table name in ChangePasswordTable's UPDATE, and upper-cased into loginSchema's
	 * key for type 5.
	 */
	public String validate_table = "";
	public String validate_coluser = "";
	public String validate_colpswd = "";
	public String validate_coltoken = "";
	public String validate_encryption_type = "";
	/**
	 * With validate_table and the validateby pair, this is the location part of loginSchema's key,
	 * used for type 6.
	 */
	public String activeDirectoryURL = "";
	public String LDAPServer = "";
	public String LDAPsearchBase = "";
	public String LDAPUser = "";
	public String LDAPPassword = "";
	public String webserviceUrl = "";
	/**
	 * Parsed from the rest_token validation attribute. Stays 0 when that attribute is absent or
	 * not a number.
	 */
	public int webserviceValidationType;
	public String oauthName = "";
	/**
	 * One entry per source tag in file order, including entries whose validation_type is blank.
	 */
	public List<ValidationSource> validationSources = new ArrayList<ValidationSource>();

	// single sign-on
	public String ssoUrl = "";
	public String ssoUser = "";
	public String ssoPassword = "";
	/**
	 * Trimmed, unlike the other sso_server values, which are kept exactly as written.
	 */
	public String ssoType = "";
	public String ssoCookieName = "";
	public String ssoLoginRedirect = "";
	public String ltpaTokenCookieDomain = "";

	// privileges
	public String userPrivileges = "";
	/**
	 * Holds the trimmed url strings of privilege_app tags, with blank ones skipped. The list is
	 * typed Object, but load only adds Strings.
	 */
	public List<Object> privilegeApplications = new ArrayList<Object>();

	// apps that need no sign-on, as LIB.APP
	public List<String> noSingonApps = new ArrayList<String>();

	// two factor authentication
	public boolean twoFactorAuthentication;
	public int expireInDays;
	/**
	 * Trimmed send type; empty when the send tag is absent.
	 */
	public String sendTextEmail = "";
	public String userInfoTable = "";
	public String userNameCol = "";
	public String userEmailCol = "";
	public String userPhoneCol = "";
	public String emailSubject = "";
	public String emailBody = "";
	public String smsTextBody = "";

	// password reset
	public boolean passwordResetAllowed;
	public String passwordResetEmailColumn = "";
	public String passwordResetEmailSubject = "";
	public String passwordResetLinkText = "";
	/**
	 * 30 unless the password_reset token expiry attribute holds a number.
	 */
	public int passwordResetTokenExpiryDuration = 30;
	public int passwordMinLength;
	public boolean passwordRequiresSpecialChars;
	public boolean passwordRequiresDigits;
	public boolean passwordRequiresMixedCase;
	/**
	 * True by default, and also when the attribute is missing, because yes() is given "y" as the
	 * fallback.
	 */
	public boolean passwordAllowsSpaces = true;

	/**
	 * Reads the file (or, with the utility_ prefix, the classpath resource) anew on each call.
	 * Returns null when it can not be read or parsed.
	 */
	public static LoginConfig instance(String loginXml) {
		// open returns null rather than throwing for a missing file or resource; that case is
		// logged separately here. A parse error or any other exception also yields null, so
		// callers need only a null check.
		try (InputStream in = open(loginXml)) {
			if (in == null) {
				log.error("Sign-on configuration not found: " + loginXml);
				return null;
			}
			LoginConfig config = new LoginConfig();
			// parse runs inside the try, so for a malformed file the half-built config is dropped
			// and never returned.
			config.load(parse(in));
			return config;
		} catch (Exception ex) {
			log.error("Can not read sign-on configuration " + loginXml, ex);
			return null;
		}
	}

	/**
	 * Key under which a signed-on user is shared by the libraries that validate the same way: the
	 * validation type with the data source (the configured one, else dsType) and the table,
	 * validation list or directory the users are checked against.
	 */
	public String loginSchema(String dsType) {
		// A blank configured data source falls back to dsType, so libraries that leave it empty
		// share the key of the caller's data source.
		String ds = (datasource != null && datasource.trim().length() > 0) ? datasource.trim() : dsType;
		String type = group_validationType == null ? "" : group_validationType.trim();
		String where = "";
		// Only types 5, 2, 3 and 6 add a location. Any other type ends the key with an empty third
		// part.
		if (type.equals("5")) {
			where = validate_table;
		} else if (type.equals("2") || type.equals("3")) {
			where = validateby_libname + "/" + validateby_vlist;
		} else if (type.equals("6")) {
			where = activeDirectoryURL;
		}
		// Example: type "5", no data source, dsType "DB1" and table "users" give "5:DB1:USERS".
		// Upper-casing makes "users" and "USERS" share one key.
		return type + ":" + ds + ":" + (where == null ? "" : where.trim().toUpperCase());
	}

	private static InputStream open(String loginXml) throws IOException {
		// Example: "utility_/LIB/mrcSignon2.xml" loads "/LIB/mrcSignon2.xml". The leading slash
		// makes Class.getResourceAsStream look from the classpath root.
		if (loginXml.startsWith(RESOURCE_PREFIX)) {
			return LoginConfig.class.getResourceAsStream(loginXml.substring(RESOURCE_PREFIX.length()));
		}
		File file = new File(loginXml);
		// A directory or a missing path yields null instead of an exception.
		return file.isFile() ? new FileInputStream(file) : null;
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Together with the DOCTYPE ban, any file carrying a DTD fails to parse, so no external
		// entities are resolved. If the parser in use does not support a feature, setFeature
		// throws and instance returns null.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(in);
	}

	/**
	 * Package-private, so a DOM can be loaded without a file. The list fields are only appended
	 * to, so loading twice into one object duplicates their entries.
	 */
	void load(Document doc) {
		Element root = doc.getDocumentElement();
		// first searches all descendants, not only direct children. The first group tag anywhere
		// under the root is used, and any later group tags are ignored.
		Element group = first(root, "group");
		if (group != null) {
			// Trimmed, so " 5 " still equals "5" in loginSchema and in the reset check below.
			group_validationType = attr(group, "validationType", group_validationType).trim();
			datasource = attr(first(group, "datasource"), "name", datasource);
			secondary_validation_type = attr(first(group, "secondary_validation"), "types", secondary_validation_type);
			doSignonSelection = yes(attr(first(group, "signon_selection"), "enabled", "n"));

			Element pass = first(group, "signon_pass");
			// text trims the element content, so whitespace around the page in the tag is dropped.
			// A missing tag keeps "".
			signonPassPage = text(pass, signonPassPage);
			forceSignonPassPage = yes(attr(pass, "force", "n"));
			signonFailPage = text(first(group, "signon_fail"), signonFailPage);
			signoffPage = text(first(group, "signoff"), signoffPage);
			// attr falls back to "", so number sees an unparsable value and keeps the current
			// default. For example, limit="x" leaves 3.
			tries_limit = number(attr(first(group, "tries"), "limit", ""), tries_limit);
			Element input = first(group, "input");
			input_idcase = attr(input, "idcase", input_idcase).trim();
			input_pwcase = attr(input, "pwcase", input_pwcase).trim();
			session_timeout = number(attr(first(group, "session"), "timeout", ""), session_timeout);
			checkPasswordExpiration = attr(first(group, "password_expiration"), "check", checkPasswordExpiration).trim();

			Element rpg = first(group, "callrpg");
			callrpg_aftersignon = attr(rpg, "aftersignon", callrpg_aftersignon);
			callrpg_beforesignoff = attr(rpg, "beforesignoff", callrpg_beforesignoff);
			signon_token_name = attr(rpg, "token_name", signon_token_name);
			for (String parm : attr(rpg, "parms", "").split(",")) {
				if (parm.trim().length() > 0) signParms.add(parm.trim());
			}

			Element by = first(group, "validateby");
			validateby_libname = attr(by, "libname", validateby_libname);
			validateby_vlist = attr(by, "vlist", validateby_vlist);
			Element table = first(group, "validate");
			validate_table = attr(table, "tablename", validate_table);
			validate_coluser = attr(table, "col_user", validate_coluser);
			validate_colpswd = attr(table, "col_password", validate_colpswd);
			validate_coltoken = attr(table, "col_token", validate_coltoken);
			validate_encryption_type = attr(table, "encryption_type", validate_encryption_type);
			Element ldap = first(group, "ldap");
			activeDirectoryURL = attr(ldap, "activeDirectoryURL", activeDirectoryURL);
			LDAPServer = attr(ldap, "server", LDAPServer);
			LDAPsearchBase = attr(ldap, "search_base", LDAPsearchBase);
			LDAPUser = attr(ldap, "user", LDAPUser);
			LDAPPassword = attr(ldap, "password", LDAPPassword);
			webserviceUrl = attr(first(group, "webservice"), "url", webserviceUrl);
			webserviceValidationType = number(attr(first(group, "rest_token"), "validation", ""), webserviceValidationType);
			oauthName = attr(first(group, "oauth"), "name", oauthName).trim();

			userPrivileges = text(first(group, "userprivileges"), userPrivileges).trim();
			// Because all searches descendants, privilege_app tags nested anywhere inside the
			// group are collected.
			for (Element app : all(group, "privilege_app")) {
				String url = attr(app, "url", "").trim();
				if (url.length() > 0) privilegeApplications.add(url);
			}

			Element sso = first(group, "sso_server");
			ssoUrl = attr(sso, "url", ssoUrl);
			ssoUser = attr(sso, "user", ssoUser);
			ssoPassword = attr(sso, "password", ssoPassword);
			ssoType = attr(sso, "type", ssoType).trim();
			ssoCookieName = attr(sso, "cookie_name", ssoCookieName);
			ssoLoginRedirect = attr(sso, "login_redirect", ssoLoginRedirect);
			ltpaTokenCookieDomain = attr(sso, "ltpa_cookie_domain", ltpaTokenCookieDomain);
		}

		// The applications section sits outside the group block, so it is read even when the file
		// has no group tag.
		Element apps = first(root, "applications");
		for (Element app : all(apps, "app")) {
			String name = attr(app, "name", "").trim();
			// Only apps whose dosignon is "n", in any case, are listed. Other values or a missing
			// attribute mean the app needs sign-on. Names are kept exactly as written, for example
			// "LIB.I00010s".
			if (name.length() > 0 && attr(app, "dosignon", "").trim().equalsIgnoreCase("n")) {
				noSingonApps.add(name);
			}
		}

		// Records whether any source validates by table, which the password-reset rule needs.
		// Sources are read before password_reset, so the flag is set in time.
		boolean tableSource = false;
		for (Element src : all(first(root, "validation_sources"), "source")) {
			ValidationSource source = new ValidationSource(attr(src, "validation_type", "").trim(),
					attr(src, "datasource", ""), attr(src, "tablename", ""), attr(src, "col_user", ""),
					attr(src, "col_password", ""), attr(src, "encryption_type", ""),
					attr(src, "activeDirectoryURL", ""));
			validationSources.add(source);
			tableSource = tableSource || source.getValidation_type().equals("5");
		}

		// When the section is absent, every two-step field keeps its default, including
		// twoFactorAuthentication as false.
		Element two = first(root, "two_step_auth");
		if (two != null) {
			twoFactorAuthentication = yes(attr(two, "enabled", "n"));
			expireInDays = number(attr(first(two, "expire"), "days", ""), expireInDays);
			sendTextEmail = attr(first(two, "send"), "type", sendTextEmail).trim();
			Element info = first(two, "user_info");
			userInfoTable = attr(info, "tablename", userInfoTable);
			userNameCol = attr(info, "col_user", userNameCol);
			userEmailCol = attr(info, "col_email", userEmailCol);
			userPhoneCol = attr(info, "col_phone", userPhoneCol);
			emailSubject = text(first(two, "email_subject"), emailSubject);
			emailBody = text(first(two, "email_body"), emailBody);
			smsTextBody = text(first(two, "sms_text"), smsTextBody);
		}

		Element reset = first(root, "password_reset");
		// With no password_reset tag, passwordResetAllowed stays false and the password rules keep
		// their defaults.
		if (reset != null) {
			Element email = first(reset, "email");
			passwordResetEmailColumn = attr(email, "column", passwordResetEmailColumn);
			passwordResetEmailSubject = attr(email, "subject", passwordResetEmailSubject);
			passwordResetTokenExpiryDuration = number(attr(first(reset, "token"), "expiry", ""),
					passwordResetTokenExpiryDuration);
			passwordResetLinkText = attr(first(reset, "link"), "text", passwordResetLinkText);
			Element pswd = first(reset, "password");
			passwordMinLength = number(attr(pswd, "min_length", ""), passwordMinLength);
			passwordRequiresSpecialChars = yes(attr(pswd, "requires_special_chars", "n"));
			passwordRequiresDigits = yes(attr(pswd, "requires_digits", "n"));
			passwordRequiresMixedCase = yes(attr(pswd, "requires_mixed_case", "n"));
			passwordAllowsSpaces = yes(attr(pswd, "allows_spaces", "y"));
			// reset writes a new password into a user table: table validation only
			passwordResetAllowed = yes(attr(reset, "enabled", "n"))
					&& (group_validationType.equals("5") || tableSource);
		}
	}

	/**
	 * A null parent gives null, so chained calls such as first(first(root, "group"), "tries")
	 * never throw.
	 */
	private static Element first(Element parent, String tag) {
		if (parent == null) return null;
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/**
	 * Returns an empty list, never null, so for-each loops over a missing section do nothing.
	 */
	private static List<Element> all(Element parent, String tag) {
		List<Element> elements = new ArrayList<Element>();
		if (parent == null) return elements;
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// The cast cannot fail, because getElementsByTagName returns only Element nodes.
			elements.add((Element) node);
		}
		return elements;
	}

	private static String attr(Element element, String name, String dft) {
		// hasAttribute separates a missing attribute, which keeps the default, from an empty one,
		// which returns "" and overrides the default.
		if (element == null || !element.hasAttribute(name)) return dft;
		return element.getAttribute(name);
	}

	private static String text(Element element, String dft) {
		// getTextContent joins the text of all descendants, and the result is trimmed.
		return element == null ? dft : element.getTextContent().trim();
	}

	private static int number(String value, int dft) {
		try {
			// The value is trimmed first, so " 30 " parses. Every caller passes a non-null value,
			// since attr falls back to a non-null default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return dft;
		}
	}

	private static boolean yes(String value) {
		// Case-insensitive, so "Y", "YES" and "True" count as yes. Anything else, including "on"
		// or an empty value, is false.
		String v = value.trim().toLowerCase();
		return v.equals("y") || v.equals("yes") || v.equals("true") || v.equals("1");
	}
}
