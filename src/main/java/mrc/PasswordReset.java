/*
 * Shows a password-reset form and, on submission, stores a new password for the user a reset token
 * was issued to. Both GET and POST first pass isValidRequest, then build a Config for the
 * application folder named by dd, from mrcSignon2.xml, the global config file, table validation
 * sources and the menu user-table settings. POST compares the two passwords, checks them against
 * the configured rules, looks up the token row to confirm its owner and expiry, and then updates
 * the password column while clearing the token columns. Every outcome that renders HTML fills a
 * PageData and goes through sendPage; other failures send a 500 with an MPERR code.
 */
package mrc;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.PasswordRequirementsChecker;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.http.security.ValidationSource;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.menuing.UserTableConfig;
import com.jaldelor.model.AppConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet holding no per-request state in fields; each request builds its own Config and PageData
 * and passes them between the helper methods.
 */
public class PasswordReset extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager
			.getLogger(PasswordReset.class);
	/**
	 * Appended to an MPERR code so the client sees only the code, while the detail goes to the log
	 * under the same code.
	 */
	private static final String STANDARD_ERROR_MESSAGE = ": Contact Admin quoting this reference";
	/**
	 * Template name handed to PageMaker.appPage; it is resolved relative to the dd folder under
	 * the classes path.
	 */
	private String PASSWORD_RESET_SKELETON = "mrcSignonPasswordReset.html";
	private String sep = File.separator;
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {		
		// dd names a subfolder of WEB-INF/classes that holds the mrcSignon2.xml and global config
		// file for one application.
		String dd = Util.getRequestParam(req, "dd", null);
		String username = Util.getRequestParam(req, "username", null);			
		String token = Util.getRequestParam(req, "token", null);	
		String path = getServletContext().getRealPath("/WEB-INF/classes"); 
		// isValidRequest writes its own error response, so nothing more may be written when it
		// returns false.
		if(isValidRequest(res, dd, username, token, path)) {
			// An empty error message makes PageData.hasError false, so the plain form is shown.
			PageData pageData = new PageData(dd, username, token, "");
			addStylesheetDataToPage(dd, path, pageData);
			Config config = getConfig(path, dd);
			addPasswordRequirementsToPage(config, pageData);			
			sendPage(res, path, pageData);
		}
	}
	
	/**
	 * Checks run in a fixed order: request validity, password match, datasource, password rules,
	 * token, then the update; each failure returns before the database is written.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {		
		String dd = Util.getRequestParam(req, "dd", null);
		String username = Util.getRequestParam(req, "username", null);			
		String token = Util.getRequestParam(req, "token", null);	
		String password1 = req.getParameter("password1");
		String password2 = req.getParameter("password2");
		String path = getServletContext().getRealPath("/WEB-INF/classes");
		if(!isValidRequest(res, dd, username, token, path)) {
			return;
		}		
		// Loaded before the match check because every rendered page, including the mismatch page,
		// shows the requirement list.
		Config config = getConfig(path, dd);
		// A null first password, or any difference between the two fields, falls through to the
		// "Passwords must be equal" page.
		if(password1 != null && password1.equals(password2)) {
			if(config.dataSource == null) {
				log.error("MPERR_001_PasswordReset: Datasource not set up for " + dd);
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_001" + STANDARD_ERROR_MESSAGE);
				return;
			}		
			
			// Built from the same Config fields that addPasswordRequirementsToPage turns into
			// text, so the listed rules and the enforced rules come from one source.
			PasswordRequirementsChecker checker = 
					new PasswordRequirementsChecker(
						config.passwordMinLength,
						config.passwordRequiresSpecialChars,
						config.passwordRequiresDigits,
						config.passwordRequiresMixedCase,
						config.passwordAllowsSpaces);
			PasswordRequirementsChecker.Result checkResult = checker.satisfiesRequirements(password1);
			if(!checkResult.satisifiedRequirements) {
				PageData pageData = new PageData(dd, username, token, "At least one requirement was not satisfied:");
				pageData.failedRequirementList = checkResult.messages;
				addStylesheetDataToPage(dd, path, pageData);				
				addPasswordRequirementsToPage(config, pageData);			
				sendPage(res, path, pageData);
				return;				
			}			
			
			// The token is checked only after the password passes the rules, so a weak password
			// never reaches the database and the token stays usable for another try.
			CheckUserAndTokenResult result = checkUserAndToken(username, token, config);
			if(!result.isValidResult()) {
				log.error("MPERR_002_PasswordReset: Check user and token result " + result);
				// Only an expired token gets a readable message; an unknown token, a token owned
				// by another user and a SQL error all show MPERR_002.
				String errorMessage = result.tokenHasExpired ? "Token has expired." :
					"MPERR_002" + STANDARD_ERROR_MESSAGE;
				PageData pageData = new PageData(dd, username, token, errorMessage);
				pageData.tokenHasExpired = result.tokenHasExpired;
				addStylesheetDataToPage(dd, path, pageData);
				addPasswordRequirementsToPage(config, pageData);			
				sendPage(res, path, pageData);
				return;
			}
			
			boolean updateSucceeded = updatePassword(username, password1, config);
			if(updateSucceeded) {
				PageData pageData = new PageData(dd, username, token, "");
				// Tells the template to render the success view instead of the form.
				pageData.isConfirmation = true;
				addStylesheetDataToPage(dd, path, pageData);
				addPasswordRequirementsToPage(config, pageData);			
				sendPage(res, path, pageData);
			} else {
				log.error("MPERR_003_PasswordReset: Updating password for user "
						+ username + " failed.");
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_003" + STANDARD_ERROR_MESSAGE);
			}			
		} else {
			PageData pageData = new PageData(dd, username, token, "Passwords must be equal");
			addStylesheetDataToPage(dd, path, pageData);
			addPasswordRequirementsToPage(config, pageData);			
			sendPage(res, path, pageData);
		}		
	}


	/**
	 * Reads three properties from the global config file, falling back to fixed defaults when a
	 * property is absent; the version fallback is a fresh random number on each call.
	 */
	private void addStylesheetDataToPage(String dd, String path, PageData pageData) {
		String config = path + sep + dd + sep + AppConfig.globalConfigFile;
		String stylesheetLoc = Utils.propertyInFile(config, "stylesheet_location");
		pageData.stylesheetLoc = stylesheetLoc != null ? stylesheetLoc : "/mrcjava/mrcclasses";
		String stylesheetName = Utils.propertyInFile(config, "current_stylesheet_pc");
		pageData.stylesheet = stylesheetName != null ? stylesheetName : "mrc_servlet_stylesheet";
		String stylesheetVer = Utils.propertyInFile(config, "current_stylesheet_version_pc");
		pageData.stylesheetVer = stylesheetVer != null ? stylesheetVer : "" + Math.random();
	}


	/**
	 * Turns the rule settings into display lines. A minimum length of 0 or less adds no line, and
	 * the spaces line appears when spaces are not allowed. Example: minLength 8, digits required,
	 * spaces disallowed gives three lines.
	 */
	private void addPasswordRequirementsToPage(Config config, PageData pageData) {
		List<String> list = new ArrayList<>();
		if(config.passwordMinLength > 0) {
			list.add(String.format("Minimum Password length is %d characters.", 
					config.passwordMinLength));
		}
		if(config.passwordRequiresSpecialChars) {
			list.add("Password must contain at least one of the following characters !@#$%&*()_+=");			
		}
		if(config.passwordRequiresDigits) {
			list.add("Password must contain at least digit.");				
		}
		if(config.passwordRequiresMixedCase) {
			list.add("Password must contain lowercase and uppercase letters.");				
		}
		if(!config.passwordAllowsSpaces) {
			list.add("Password does not allow spaces.");
		}
		pageData.requirementList = list;
	}

	/**
	 * Later steps override earlier ones: datasource from mrcSignon2.xml, else the global config;
	 * then the first table validation source may replace table, columns, algorithm and datasource;
	 * then the menu user-table config replaces table, columns and algorithm but keeps the
	 * datasource.
	 */
	private Config getConfig(String path, String dd) {
		Config config = new Config();
		String loginXml = path + sep + dd + sep + "mrcSignon2.xml";
		LoginConfig lc = LoginConfig.instance(loginXml);
		String dataSource =  lc.datasource;
		// A blank or whitespace-only datasource in the XML counts as unset.
		if(dataSource == null || dataSource.trim().length() == 0) {
			String conf = path + sep + dd + sep + AppConfig.globalConfigFile;
			dataSource = Utils.propertyInFile(conf, "datasource");
			// Only logged here; if no validation source supplies one later, doPost rejects the
			// request with MPERR_001.
			if(dataSource == null) {
				log.error("MPERR_005_PasswordResetRequest: Datasource not set up for " + dd);	
			}			
		}
		config.dataSource = dataSource;		
		config.emailColumn = lc.passwordResetEmailColumn;
		config.emailSubject = lc.emailSubject;
		config.tokenExpiryDuration = lc.passwordResetTokenExpiryDuration;
		config.userTable = lc.validate_table;
		config.userColumn = lc.validate_coluser;
		config.passwordColumn = lc.validate_colpswd;	
		config.encryptionAlgorithm = lc.validate_encryption_type;	
		config.passwordMinLength = lc.passwordMinLength;
		config.passwordRequiresSpecialChars = lc.passwordRequiresSpecialChars;
		config.passwordRequiresDigits = lc.passwordRequiresDigits;
		config.passwordRequiresMixedCase = lc.passwordRequiresMixedCase;
		config.passwordAllowsSpaces = lc.passwordAllowsSpaces;
		checkMultipleValidationSources(config, lc, dd);

		UserConfig uc = RuntimeMenuUtil.getMenuTableConfig(dd);
		if (uc != null) {
			UserTableConfig utc = uc.getUserTableConfig();
			if (utc != null) {
				config.userTable = utc.getTable();
				config.userColumn = utc.getUsername();
				config.passwordColumn = utc.getPassword();
				config.encryptionAlgorithm = utc.getSha();
			}
		}
		return config;		
	}
	
	/**
	 * Walks the validation sources in order and copies the first one of type "5" with a non-empty
	 * table name into the config, including its datasource. A null or empty list, or no matching
	 * source, leaves the config as it was.
	 */
	public void checkMultipleValidationSources(Config c, LoginConfig loginConfig, String lib) {


		if (loginConfig.validationSources != null
				&& !loginConfig.validationSources.isEmpty()) {

			for (ValidationSource source : loginConfig.validationSources) {

				// the first table validation source overrides the login table settings
				if (source.getValidation_type().equals("5") && !source.getTablename().equals("")) {
					c.userTable = source.getTablename();
					c.userColumn = source.getCol_user();
					c.passwordColumn = source.getCol_password();
					c.encryptionAlgorithm = source.getEncryption_type();
					c.dataSource = source.getDatasource();
					return;
				}
			}
			return;

		}
		return;
	}

	/**
	 * Copies PageData into the template's key map and renders it into a buffer before anything is
	 * written to the response, so a failed render can still send a clean 500.
	 */
	private void sendPage(HttpServletResponse res, String path, PageData pageData) throws IOException {
		PageMaker pageMaker = new PageMaker();		
		Map<String, Object> pageDataMap = new HashMap<>();	
		pageDataMap.put("dd", pageData.dd);		
		pageDataMap.put("username", pageData.username);
		pageDataMap.put("token", pageData.token);
		pageDataMap.put("error", pageData.errorMessage);
		pageDataMap.put("hasError", pageData.hasError());
		pageDataMap.put("isConfirmation", pageData.isConfirmation);
		pageDataMap.put("stylesheetLoc", pageData.stylesheetLoc);
		pageDataMap.put("stylesheet", pageData.stylesheet);
		pageDataMap.put("stylesheetVer", pageData.stylesheetVer);
		pageDataMap.put("requirements", pageData.requirementList);
		// The key is added only when rule checking failed, so the template can test for its
		// presence.
		if(pageData.failedRequirementList != null) {
			pageDataMap.put("failedRequirements", pageData.failedRequirementList);
		}
		StringWriter writer = new StringWriter();
		String msg = pageMaker.appPage(pageDataMap, pageData.dd, PASSWORD_RESET_SKELETON, path, writer);
		// A message from appPage counts as a failure only when no output was produced; if output
		// exists it is sent anyway.
		if (msg != null && writer.toString().length() == 0) {
			log.error("MPERR_004_PasswordReset: Application failed for reason: "
					+ msg);			
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_004" + STANDARD_ERROR_MESSAGE);			
			return;			
		} else {	
			try {
				res.setContentType("text/html; charset=utf-8");
				res.getWriter().println(writer.toString());
			} catch (IOException e) {
				log.error("MPERR_005_PasswordResetRequest: Error sending page: "
						+ e.getCause());
				e.printStackTrace();
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_005" + STANDARD_ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Runs its checks in order and stops at the first failure, sending a 500 with that check's
	 * code. Only empty strings for username and token are caught by the equality tests here.
	 */
	private boolean isValidRequest(HttpServletResponse res, String dd, String username, String token, String path) throws IOException {
		if ("".equals(username)) {
			log.error("MPERR_006_PasswordResetRequest: Invalid request. The username passed was blank or missing.");			
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_006" + STANDARD_ERROR_MESSAGE);
			return false;
		}			
		if ("".equals(token)) {
			log.error("MPERR_007_PasswordResetRequest: Invalid request. The token passed was blank or missing.");			
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_007" + STANDARD_ERROR_MESSAGE);
			return false;
		}	
		// dd comes from the request, so the built path is canonicalised and compared with the
		// classes folder before the file is opened; a dd such as "../x" that resolves outside it
		// is refused.
		String loginXml = path + sep + dd + sep + "mrcSignon2.xml";
		if(!isInsideBase(path, loginXml)) {
			log.error("MPERR_008_PasswordResetRequest: Invalid request."
					+ "mrcSignon2.xml location is outside the classes folder for " + dd);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_008" + STANDARD_ERROR_MESSAGE);
			return false;
		}
		if(!new File(loginXml).exists()) {
			log.error("MPERR_008_PasswordResetRequest: Invalid request."
					+ "mrcSignon2.xml not found in " + dd);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_008" + STANDARD_ERROR_MESSAGE);
			return false;
		}
		// The reset flag from mrcSignon2.xml gates both showing the form and applying the change.
		LoginConfig loginConfig = LoginConfig.instance(loginXml);
		if(!loginConfig.passwordResetAllowed) {
			log.error("MPERR_009_PasswordResetRequest: Password Reset is not allowed for " + dd 
					+ ". Check that it is enabled in mrcsignon2.xml and the validation type is 5 (table).");	
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_009" + STANDARD_ERROR_MESSAGE);	
			return false;
		}
		return true;
	}




	/**
	 * getCanonicalFile resolves "..", "." and symbolic links before comparing. Path.startsWith
	 * compares whole name elements, so "/app/classes2" does not start with "/app/classes".
	 * Example: "/app/classes/../web.xml" becomes "/app/web.xml" and returns false.
	 */
	private boolean isInsideBase(String path, String file) throws IOException {
		File base = new File(String.valueOf(path)).getCanonicalFile();
		File target = new File(file).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	/**
	 * Looks the row up by token alone, then checks that the stored user matches the requested
	 * username ignoring case. Only the first matching row is read. No row sets tokenDoesNotExist;
	 * a SQLException sets invalidSql.
	 */
	private CheckUserAndTokenResult checkUserAndToken(String username, String token,
			Config config) {
		CheckUserAndTokenResult result = new CheckUserAndTokenResult();
		String sql = "SELECT " + config.userColumn + ", RESETEXPIRY FROM " 
			+ config.userTable + " WHERE RESETTOKEN=?";
		try (Connection c = MrcConnection.getConnection(config.dataSource);
				PreparedStatement ps = c.prepareStatement(sql);) {
			ps.setString(1, token);
			try (ResultSet rs = ps.executeQuery();) {				
				if (rs.next()) {
					String dbUser = rs.getString(1);
					// Trimming removes the padding of fixed-width CHAR columns; a null user
					// becomes "" and so never matches a non-empty username.
					dbUser = dbUser == null ? "" : dbUser.trim();
					result.tokenIsNotValidForUser = !dbUser.equalsIgnoreCase(username);
					long expiryTime = rs.getLong(2);
					// RESETEXPIRY is read as epoch milliseconds; JDBC getLong returns 0 for SQL
					// NULL, so a missing expiry counts as expired. Example: expiry 1000, now 2000
					// gives expired.
					result.tokenHasExpired = System.currentTimeMillis() > expiryTime;
				} else {
					result.tokenDoesNotExist = true;
				}				
			}
		} catch (SQLException e) {
			log.error("MPERR_010_PasswordResetRequest: Error executing " + sql);
			e.printStackTrace();	
			result.invalidSql = true;
		}
		return result;
	}
	
	/**
	 * Sets the new password and clears RESETTOKEN and RESETEXPIRY in one statement, so the same
	 * token cannot be used again. Usernames are matched by upper-casing both the column and the
	 * value. Succeeds only when exactly one row changes.
	 */
	private boolean updatePassword(String username, String password, Config config) {
		String sql = "UPDATE "+ config.userTable +
				" SET "+ config.passwordColumn +"=?, RESETTOKEN=NULL, RESETEXPIRY=NULL " +
				"WHERE UPPER(" + config.userColumn + ")=";
		// bound as a statement parameter, so no quote escaping is needed
		String user = username;
		
		// check if oracle and oracle grandfathered char usage
		String usesCharUserField = AppRuntimeProperties.getProperty("oracle_char");
		
		// For a datasource whose name contains "oracle", the value is padded to 50 characters to
		// match a CHAR user column unless the oracle_char property is "false". Example: "bob"
		// becomes "BOB" followed by 47 spaces.
		if (config.dataSource.toLowerCase().contains("oracle") && !usesCharUserField.equals("false")) {
			sql+="RPAD(?, 50, ' ')";
		}else {
			sql+="?";
		}
		
		// With no algorithm configured, the password is stored exactly as entered.
		if(config.encryptionAlgorithm != null && 
			config.encryptionAlgorithm.trim().length() > 0) {
			SHAHash hash = new SHAHash();
			password = hash.hash(password, config.encryptionAlgorithm);
		}
		
		try (Connection c = MrcConnection.getConnection(config.dataSource);
				PreparedStatement ps = c.prepareStatement(sql);) {
			ps.setString(1, password);
			// Parameter order follows the placeholders: password first, upper-cased username
			// second.
			ps.setString(2, user.toUpperCase());								
			int updateCount = ps.executeUpdate();
			// Zero rows and more than one row both count as failure.
			if(updateCount != 1) {
				log.error("MPERR_011_PasswordReset: Updating the password " 
						+ user + " returned a count of " + updateCount);
				return false;
			}				
		} catch (SQLException e) {
			log.error("MPERR_012_PasswordReset: Error executing " + sql);
			log.error("MPERR_012_PasswordReset: Cause " + e.getCause());
			e.printStackTrace();			
			return false;
		}
		return true;		
	}

	
	/**
	 * Settings gathered by getConfig for one request and read by the checker, the requirement list
	 * and the SQL methods.
	 */
	private static class Config {
		String dataSource;
		String userTable;
		String userColumn;
		String passwordColumn;
		String emailColumn;
		String encryptionAlgorithm;
		String emailSubject;
		int tokenExpiryDuration;
        int passwordMinLength;
        boolean passwordRequiresSpecialChars;
        boolean passwordRequiresDigits;
        boolean passwordRequiresMixedCase;
        boolean passwordAllowsSpaces;

		@Override
		public String toString() {
			return "Config [dataSource=" + dataSource + ", userTable=" + userTable + ", userColumn=" + userColumn
					+ ", passwordColumn=" + passwordColumn + ", emailColumn=" + emailColumn + ", encryptionAlgorithm="
					+ encryptionAlgorithm + ", emailSubject=" + emailSubject + ", tokenExpiryDuration="
					+ tokenExpiryDuration + ", passwordMinLength=" + passwordMinLength
					+ ", passwordRequiresSpecialChars=" + passwordRequiresSpecialChars + ", passwordRequiresDigits="
					+ passwordRequiresDigits + ", passwordRequiresMixedCase=" + passwordRequiresMixedCase
					+ ", passwordAllowsSpaces=" + passwordAllowsSpaces + "]";
		}
	}
	
	/**
	 * Values carried to the template by sendPage; each rendered outcome creates a new instance.
	 */
	private static class PageData {
		String dd;
		String username;
		String token;
		String errorMessage;
		String stylesheetLoc;
		String stylesheet;
		String stylesheetVer;
		List<String> requirementList;
		List<String> failedRequirementList;
		boolean tokenHasExpired;
		boolean isConfirmation;
		
		public PageData(String dd, String username, String token, String errorMessage) {
			this.dd = dd;
			this.username = username;
			this.token = token;
			this.errorMessage = errorMessage;
		}

		/**
		 * Any non-empty message counts as an error, including the long requirement-failure
		 * heading.
		 */
		public boolean hasError() {
			return !"".equals(errorMessage);
		}

		@Override
		public String toString() {
			return "PageData [dd=" + dd + ", username=" + username + ", token=" + token + ", errorMessage="
					+ errorMessage + ", tokenHasExpired=" + tokenHasExpired + ", isConfirmation=" + isConfirmation
					+ "]";
		}
		
		
	}
	
	/**
	 * Flags start false and are set by checkUserAndToken; the token is accepted only when all four
	 * stay false.
	 */
	private static class CheckUserAndTokenResult {
		boolean tokenHasExpired;
		boolean tokenDoesNotExist;
		boolean tokenIsNotValidForUser;
		boolean invalidSql;
		
		boolean isValidResult() {
			return !tokenHasExpired && !tokenDoesNotExist && 
					!tokenIsNotValidForUser && !invalidSql;
		}

		@Override
		public String toString() {
			return "CheckUserAndTokenResult [tokenHasExpired=" + tokenHasExpired + ", tokenDoesNotExist="
					+ tokenDoesNotExist + ", tokenIsNotValidForUser=" + tokenIsNotValidForUser + "]";
		}		
	}	
}
