/*
 * Handles a password-reset request in two steps. A GET shows a request form. A POST takes a
 * username, reads that user's email address from the configured user table, stores a random token
 * and an expiry time on the user's row, and emails a message rendered from a template. Both
 * handlers first call isValidRequest, which checks the per-application login XML under
 * WEB-INF/classes/<dd>, and they stop if it fails. getConfig builds the settings fresh on each
 * request, with later sources overriding earlier ones. After the lookup, the POST renders the page
 * in confirmation mode whether or not a user was found.
 */
package mrc;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.ValidationSource;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.menuing.UserTableConfig;
import com.jaldelor.messaging.EmailSMS;
import com.jaldelor.model.AppConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PasswordResetRequest extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(PasswordResetRequest.class);
	/**
	 * Appended to an MPERR code in sendError messages, so the client sees only the reference code
	 * while the log line carries the detail.
	 */
	private static final String STANDARD_ERROR_MESSAGE = ": Contact Admin quoting this reference";

	// Page Skeleton
	private String PASSWORD_RESET_REQUEST_SKELETON = "mrcSignonPasswordResetRequest.html";
	// Page Skeleton
	private String PASSWORD_EMAIL_SKELETON = "mrcSignonPasswordResetEmail.html";
	
	/**
	 * Joins the real path, the dd folder and a file name to reach per-application files such as
	 * mrcSignon2.xml and the global config file.
	 */
	private String sep = File.separator;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		//Put up a get password reset request page
		String dd = Util.getRequestParam(req, "dd", null);
		// Every config file is read from <this path>/<dd>/, so dd selects the application whose
		// settings apply.
		String path = getServletContext().getRealPath("/WEB-INF/classes");
		// isValidRequest has already sent an error response when it returns false, so nothing more
		// is written in that case.
		if (isValidRequest(res, dd, path)) {
			// The empty error message makes hasError false, so the page renders without an error.
			PageData pageData = new PageData(dd, "", "");
			addStylesheetDataToPage(dd, path, pageData);
			sendPage(res, path, pageData);
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String dd = Util.getRequestParam(req, "dd", null);
		String path = getServletContext().getRealPath("/WEB-INF/classes");
		if (!isValidRequest(res, dd, path)) {
			//Invalid request, error message already displayed
			return;
		}
		
		// The "" default sends a missing parameter into the same blank check as an empty one.
		String username = Util.getRequestParam(req, "username", "");
		if ("".equals(username)) {
			//Bad request
			log.error("MPERR_001_PasswordResetRequest: Invalid request. The username passed was blank or missing.");
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_001" + STANDARD_ERROR_MESSAGE);
			return;
		}
		// Get the config data
		Config config = getConfig(path, dd);
		// getConfig leaves dataSource null when no source names one, and both SQL methods call
		// toLowerCase on it. The request must therefore stop here.
		if (config.dataSource == null) {
			log.error("MPERR_002_PasswordResetRequest: Datasource not set up for " + dd);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_002" + STANDARD_ERROR_MESSAGE);
			return;
		}
		//check that user exists and has an email address
		CheckUserResult result = checkUserExistsAndValid(username, config);
		// Both flags are needed: a row with a null or blank email column sets userExists but not
		// userHasEmailAddress.
		if(result.userExists && result.userHasEmailAddress) {
			//Create a token and store it with its expiry time
			UUID token = UUID.randomUUID();
			// False when the update touched anything other than exactly one row, or when a
			// SQLException occurred; no email is sent then.
			boolean updateSucceeded = setUserTokenAndExpiryTime(username, token.toString(), config);
			if (updateSucceeded) {
				//Determine the url prefix (mpower_server of mrctool.properties, else the request's) and email the user with the new url. 
				String mpowerRoot = Utils.mpowerRoot(getServletContext());
				String serverUrl = Utils.getLocalServerString(req, getServletContext()); 
				// The expiry duration is passed as a string of minutes for the email template.
				EmailData emailData = new EmailData(result.userEmailAddress, config.emailSubject, serverUrl, dd, username, token.toString(), Integer.toString(config.tokenExpiryDuration)); 
				sendEmail(res, path, emailData, mpowerRoot);
			} else {
				log.error("MPERR_003_PasswordResetRequest: Failed to set token " + token + " for user " + username + ".");
			}
		} else {
			// Also reached when the lookup threw an exception, because the result flags then stay
			// false.
			log.error("MPERR_004_PasswordResetRequest: Password requested for user " 
					+ username + " using table " + config.userTable + " failed. Result=" + result);
		}

		// The submitted username is echoed back on the confirmation page.
		PageData pageData = new PageData(dd, username, "");
		pageData.isConfirmation = true;
		addStylesheetDataToPage(dd, path, pageData);
		sendPage(res, path, pageData);
	}

	/**
	 * Reads three keys from the application's global config file and falls back to fixed defaults.
	 * When no stylesheet version is set, Math.random gives a string such as "0.4187..." that
	 * differs on each call.
	 */
	private void addStylesheetDataToPage(String dd, String path, PageData pageData) {
		String config = path + sep + dd + sep + AppConfig.globalConfigFile;
		String stylesheetLoc=Utils.propertyInFile(config, "stylesheet_location");
		pageData.stylesheetLoc = stylesheetLoc != null ? stylesheetLoc : "/mrcjava/mrcclasses";
		String stylesheetName=Utils.propertyInFile(config, "current_stylesheet_pc");
		pageData.stylesheet = stylesheetName != null ? stylesheetName : "mrc_servlet_stylesheet";
		String stylesheetVer=Utils.propertyInFile(config, "current_stylesheet_version_pc"); 
		pageData.stylesheetVer = stylesheetVer != null ? stylesheetVer : "" + Math.random();
	}

	/**
	 * Uses the same keys and defaults as addStylesheetDataToPage but writes into EmailData; a
	 * change to either method must be made in both.
	 */
	private void addStylesheetDataToEmail(String path, EmailData emailData) {
		String config = path + sep + emailData.dd + sep + AppConfig.globalConfigFile;
		String stylesheetLoc=Utils.propertyInFile(config, "stylesheet_location");
		emailData.stylesheetLoc = stylesheetLoc != null ? stylesheetLoc : "/mrcjava/mrcclasses";
		String stylesheetName=Utils.propertyInFile(config, "current_stylesheet_pc");
		emailData.stylesheet = stylesheetName != null ? stylesheetName : "mrc_servlet_stylesheet";
		String stylesheetVer=Utils.propertyInFile(config, "current_stylesheet_version_pc"); 
		emailData.stylesheetVer = stylesheetVer != null ? stylesheetVer : "" + Math.random();
	}

	/**
	 * Sets precedence in this order. The login XML comes first, and the datasource alone falls
	 * back to the global config file. Next, a type "5" validation source replaces the table,
	 * columns, encryption and datasource. Last, the menu user-table config replaces the table,
	 * columns and encryption but not the datasource. Example: with table A in the XML, B in a type
	 * "5" source and C in the menu config, userTable ends as C. The email column, subject and
	 * expiry come only from the XML.
	 */
	private Config getConfig(String path, String dd) {
		Config c = new Config();
		String loginXml = path + sep + dd + sep + "mrcSignon2.xml";
		LoginConfig lc = LoginConfig.instance(loginXml);
		String dataSource = lc.datasource;
		if (dataSource == null || dataSource.trim().length() == 0) {
			//Fallback to the global config file
			String conf = path + sep + dd + sep + AppConfig.globalConfigFile;
			dataSource = Utils.propertyInFile(conf, "datasource");
			if (dataSource == null) {
				log.error("MPERR_005_PasswordResetRequest: Datasource not set up for " + dd);
			}
		}
		c.dataSource = dataSource;
		c.emailColumn = lc.passwordResetEmailColumn;
		c.emailSubject = lc.passwordResetEmailSubject;
		c.tokenExpiryDuration = lc.passwordResetTokenExpiryDuration;
		c.userTable = lc.validate_table;
		c.userColumn = lc.validate_coluser;
		c.passwordColumn = lc.validate_colpswd;
		c.encryptionAlgorithm = lc.validate_encryption_type;
		
		// Update to check from the Multiple Validation Sources
		checkMultipleValidationSources(c, lc, dd);

		// update from usertableconfig
		UserConfig uc = RuntimeMenuUtil.getMenuTableConfig(dd);
		if (uc != null) {
			UserTableConfig utc = uc.getUserTableConfig();
			if (utc != null) {
				c.userTable = utc.getTable();
				c.userColumn = utc.getUsername();
				c.passwordColumn = utc.getPassword();
				c.encryptionAlgorithm = utc.getSha();
			}
		}
		return c;
	}
	/**
	 * Only the first source with validation type "5" and a non-empty table name is applied,
	 * because of the break. Its datasource replaces the current one even when null, and the null
	 * check in doPost then stops the request.
	 */
	public void checkMultipleValidationSources(Config c, LoginConfig loginConfig,
			String lib) {
		if (loginConfig.validationSources == null || loginConfig.validationSources.isEmpty()) {
			return;
		}
		for (ValidationSource source : loginConfig.validationSources) {
			if (source.getValidation_type().equals("5") && !source.getTablename().equals("")) {
				c.userTable = source.getTablename();
				c.userColumn = source.getCol_user();
				c.passwordColumn = source.getCol_password();
				c.encryptionAlgorithm = source.getEncryption_type();
				c.dataSource = source.getDatasource();
				break;
			}
		}
	}

	//Send the password request page
	private void sendPage(HttpServletResponse res, String path, PageData pageData) throws IOException {
		//Send the page
		PageMaker pageMaker = new PageMaker();
		// These keys are the names the page template receives.
		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		pageDataMap.put("dd", pageData.dd);
		pageDataMap.put("username", pageData.username);
		pageDataMap.put("error", pageData.errorMessage);
		pageDataMap.put("hasError", pageData.hasError());
		pageDataMap.put("isConfirmation", pageData.isConfirmation);
		pageDataMap.put("stylesheetLoc", pageData.stylesheetLoc);
		pageDataMap.put("stylesheet", pageData.stylesheet);
		pageDataMap.put("stylesheetVer", pageData.stylesheetVer);
		StringWriter writer = new StringWriter();
		// appPage writes the rendered page into writer and returns a message. It counts as a
		// failure only when a message comes back and nothing was written, so a message with output
		// is ignored.
		String msg = pageMaker.appPage(pageDataMap, pageData.dd, PASSWORD_RESET_REQUEST_SKELETON, path, writer);
		if (msg != null && writer.toString().length() == 0) {
			log.error("MPERR_006_PasswordResetRequest: Application failed for reason: " + msg);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_006" + STANDARD_ERROR_MESSAGE);
			return;
		}
		try {
			// Write the page to the response
			res.setContentType("text/html; charset=utf-8");
			// println adds a line separator after the page.
			res.getWriter().println(writer.toString());
		} catch (IOException e) {
			log.error("MPERR_007_PasswordResetRequestRequest: Error sending page: " + e.getCause());
			e.printStackTrace();
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_007" + STANDARD_ERROR_MESSAGE);
		}
	}

	//Send the email with the password reset request.
	private void sendEmail(HttpServletResponse res, String path, EmailData emailData, String mpowerRoot) throws IOException {
		//Build the email body
		PageMaker pageMaker = new PageMaker();
		
		// Fills the stylesheet fields of emailData, which its constructor leaves null.
		addStylesheetDataToEmail(path, emailData);
		
		// The template receives the server URL, dd, username and token along with the expiry
		// minutes to compose the email body.
		Map<String, Object> emailDataMap = new HashMap<String, Object>();
		emailDataMap.put("serverUrl", emailData.serverUrl);
		emailDataMap.put("dd", emailData.dd);
		emailDataMap.put("username", emailData.username);
		emailDataMap.put("token", emailData.token);
		emailDataMap.put("stylesheetLoc", emailData.stylesheetLoc);
		emailDataMap.put("stylesheet", emailData.stylesheet);
		emailDataMap.put("stylesheetVer", emailData.stylesheetVer);
		emailDataMap.put("expirationMinutes", emailData.tokenExpirationMinutes);
		StringWriter writer = new StringWriter();
		// Uses the same failure rule as sendPage: it fails only when a message is returned and the
		// output is empty.
		String msg = pageMaker.appPage(emailDataMap, emailData.dd, PASSWORD_EMAIL_SKELETON, path, writer);
		if (msg != null && writer.toString().length() == 0) {
			log.error("MPERR_008_PasswordResetRequest: Application failed for reason: " + msg);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_008" + STANDARD_ERROR_MESSAGE);
			return;
		}
		
		// CheckEmbedded is set up on first use, when its folder is still null, before the email is
		// sent.
		if (CheckEmbedded.mrcJavaFolder == null ) {
			CheckEmbedded.setup(getServletContext());
		}
		
		//send Email
		String subject = (emailData.emailSubject != null && !"".equals(emailData.emailSubject.trim())) ? emailData.emailSubject : "Password Reset Request";
		EmailSMS.sendEmail(emailData.userEmailAddress, subject, writer.toString(), mpowerRoot);
	}

	private boolean isValidRequest(HttpServletResponse res, String dd, String path)
			throws IOException {
		String loginXml = path + sep + dd + sep + "mrcSignon2.xml";
		// The file is checked before LoginConfig.instance is called, so a missing file gives
		// MPERR_009 rather than a later failure.
		if (!new File(loginXml).exists()) {
			log.error("MPERR_009_PasswordResetRequestmrcSignon2.xml not found in " + dd);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_009" + ": Contact admin and quote this reference");
			return false;
		}
		LoginConfig loginConfig = LoginConfig.instance(loginXml);
		// The reset flag comes from the login XML. When it is off, both GET and POST stop with
		// MPERR_010.
		if (!loginConfig.passwordResetAllowed) {
			//The Application isn't set up to ask for password resets
			log.error("MPERR_010_PasswordResetRequest: Password Reset is not allowed for " + dd + ". Check that it is enabled in mrcsignon2.xml and the validation type is 5 (table).");
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "MPERR_010" + STANDARD_ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private CheckUserResult checkUserExistsAndValid(String username, Config config) {
		CheckUserResult result = new CheckUserResult();
		// The table and column names come from Config, and the username is the single bound
		// parameter. The match is case-insensitive because the column is wrapped in UPPER and the
		// parameter is uppercased.
		String sql = "SELECT " + config.emailColumn + " FROM " + config.userTable + " WHERE UPPER(" + config.userColumn + ") =";
		String user = username;
		String usesCharUserField = AppRuntimeProperties.getProperty("oracle_char");
		// For a datasource whose name contains "oracle" in any case, the parameter is padded to 50
		// characters unless oracle_char is "false". For example, "bob" is bound as "BOB" followed
		// by 47 spaces, to compare equal with a fixed-width value.
		if (config.dataSource.toLowerCase().contains("oracle") && !usesCharUserField.equals("false")) {
			sql += "RPAD(?, 50, ' ')";
		} else {
			sql += "?";
		}
		log.debug("Retrieve email for user: " + user + " , with datasource: " + config.dataSource + " , with sql: " + sql);

		try(Connection c = MrcConnection.getConnection(config.dataSource);
			PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, user.toUpperCase());
			try(ResultSet rs = ps.executeQuery()) {
				// Only the first row is read, so when several rows match, the first row's email is
				// used.
				if(rs.next()){
					result.userExists = true;
					result.userEmailAddress = rs.getString(1);
					// An email that is blank after trimming counts as no email.
					result.userHasEmailAddress = result.userEmailAddress != null && !"".equals(result.userEmailAddress.trim());
					log.debug("Found record for user: " + user + " ,email address is: " + result.userEmailAddress);
				}
			}
		} catch (SQLException e) {
			log.error("MPERR_011_PasswordResetRequest: Error executing " + sql);
			e.printStackTrace();
		} catch(Exception ex){
			log.error(ex.getMessage());
		}
		return result;
	}

	private boolean setUserTokenAndExpiryTime(String username, String token,	Config config) {
		// Converts minutes to milliseconds and adds the current epoch time. For example, 30
		// minutes becomes 1,800,000 ms, and the stored expiry is now plus that value.
		long expiryDurationInMillis = config.tokenExpiryDuration * 60 * 1000;
		long time = System.currentTimeMillis() + expiryDurationInMillis;
		// Update
		String sql = "UPDATE " + config.userTable + " SET RESETTOKEN=?, RESETEXPIRY=? WHERE UPPER(" + config.userColumn + ")=";
		String user = username;
		String usesCharUserField = AppRuntimeProperties.getProperty("oracle_char");
		// Uses the same padding rule as the lookup, so the update matches the same row the lookup
		// found.
		if (config.dataSource.toLowerCase().contains("oracle") && !usesCharUserField.equals("false")) {
			sql += "RPAD(?, 50, ' ')";
		} else {
			sql += "?";
		}
		try {
			try(Connection c = MrcConnection.getConnection(config.dataSource);
					PreparedStatement ps = c.prepareStatement(sql)) {
				ps.setString(1, token);
				ps.setLong(2, time);
				ps.setString(3, user.toUpperCase());
				int updateCount = ps.executeUpdate();
				// Zero rows, or several rows matching case-insensitively, both count as failure.
				// Whatever was written by a multi-row update is still left in place.
				if (updateCount != 1) {
					log.error("MPERR_012_PasswordResetRequest: Updating the token and expiry time for " + user + " returned a count of " + updateCount);
					return false;
				}
			}
			// Reached only when exactly one row was updated.
			return true;

		} catch (SQLException e) {
			log.error("MPERR_013_PasswordResetRequest: Error executing " + sql);
			log.error("MPERR_013_PasswordResetRequest: Cause " + e.getCause());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Holds the settings resolved by getConfig for one request; it is not shared between requests.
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

		@Override
		public String toString() {
			return "Config [dataSource=" + dataSource + ", userTable=" + userTable + ", userColumn=" + userColumn
					+ ", passwordColumn=" + passwordColumn + ", emailColumn=" + emailColumn + ", encryptionAlgorithm="
					+ encryptionAlgorithm + ", emailSubject=" + emailSubject + ", tokenExpiryDuration=" + tokenExpiryDuration + "]";
		}
	}

	/**
	 * Model for the request-form template. isConfirmation switches the page to confirmation mode
	 * after a POST.
	 */
	private static class PageData {
		String dd;
		String username;
		String errorMessage;
		String stylesheetLoc;
		String stylesheet;
		String stylesheetVer;
		boolean isConfirmation;

		public PageData(String dd, String username, String errorMessage) {
			this.dd = dd;
			this.username = username;
			this.errorMessage = errorMessage;
		}

		/**
		 * Only an exact empty string counts as no error, so a null errorMessage would report an
		 * error.
		 */
		public boolean hasError() {
			return !"".equals(errorMessage);
		}

		@Override
		public String toString() {
			return "PageData [dd=" + dd + ", username=" + username + ", errorMessage=" + errorMessage + ", isConfirmation=" + isConfirmation + "]";
		}
	}
	
	/**
	 * The stylesheet fields are filled later by addStylesheetDataToEmail, not by the constructor.
	 */
	private static class EmailData {
		String userEmailAddress;
		String emailSubject;
		String serverUrl;
		String dd;
		String username;
		String token;
		String stylesheetLoc;
		String stylesheet;
		String stylesheetVer;
		String tokenExpirationMinutes;

		public EmailData(String userEmailAddress, String emailSubject, String serverUrl, String dd, String username, String token, String tokenExpirationMinutes) {
			this.userEmailAddress = userEmailAddress;
			this.emailSubject = emailSubject;
			this.serverUrl = serverUrl;
			this.dd = dd;
			this.username = username;
			this.token = token;
			this.tokenExpirationMinutes = tokenExpirationMinutes;
		}
	}

	/**
	 * Starts with both flags false and a null address. userExists true with userHasEmailAddress
	 * false means a row was found whose email column is blank.
	 */
	private static class CheckUserResult {
		String userEmailAddress;
		boolean userExists;
		boolean userHasEmailAddress;
		@Override
		public String toString() {
			return "CheckUserResult [userEmailAddress=" + userEmailAddress + ", userExists=" + userExists + ", userHasEmailAddress=" + userHasEmailAddress + "]";
		}
	}

}
