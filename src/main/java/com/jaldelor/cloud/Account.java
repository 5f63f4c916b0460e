/*
 * Provisions a cloud account, from an HTTP request or from main. doGet validates account, user and
 * pswd, calls setupAccount and redirects. setupAccount runs, in order: create the MySQL database,
 * user and grants; copy the embedded Derby database; write the account's Spring context from a
 * template; build the data dictionary; copy the application tree with its own Spring file; and
 * copy the tenant properties. Each step either checks for its own existing output or logs and
 * swallows its failures. setupAccount ignores their return values, so a failed step does not stop
 * the later ones.
 */
package com.jaldelor.cloud;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.http.Util;
import com.jaldelor.util.MrcToolProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class Account extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());
	
	/**
	 * CUSTOMER_CLOUD_DS is built once at class load, so it stays "mrccloud_mysql1" even if
	 * MRC_CLOUD_DS is reassigned later.
	 */
	public static String MRC_CLOUD_DS = "mysql1";
	public static String CUSTOMER_CLOUD_DS = "mrccloud_" + MRC_CLOUD_DS;		

	private String sep = File.separator;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
		String acct = Util.getRequestParam(request, "account", "");
		// Checked first because the account name becomes part of file and folder names in later
		// steps.
		if(acct.contains("..")) {
			out.println(" Incorrect input.");
			return;
		}
		String user = Util.getRequestParam(request, "user", "");
		String pswd = Util.getRequestParam(request, "pswd", "");
		if(acct.equals("") || user.equals("") || pswd.equals("")) {
			out.println(" Incorrect input.");
			return;
		}
		
		String mPowerRoot = MrcUtilComm.mpowerRoot(this.getServletContext());
		log.info("mPowerRoot="+mPowerRoot);
		
		this.setupAccount(mPowerRoot, acct, user, pswd);
		
		// A relative redirect, resolved against this servlet's URL.
		String url = "GARTANIA.MRC001";

		response.sendRedirect(url);		
	}
	
	public void setupAccount(String mPowerRoot, String account, String user, String pswd) {
		setupDataDB(mPowerRoot, account, user, pswd);
		
		this.setupEmbeddedDB(mPowerRoot, account, user, pswd);
		
		String cusDs = CloudUtil.cloudDs(account);
		
		setupSpringContext(mPowerRoot, account, user, pswd, cusDs);
		
		setupDD(mPowerRoot, account, user, pswd, cusDs);
		
		setupCustMrcjava(mPowerRoot, account, user, pswd);
		
		this.setupTenantsProperty(mPowerRoot, account);
	}
	
	public void setupDataDB(String mPowerRoot, String account, String user, String pswd) {
		// Create the account data DB and user
		String ec2Ip = "localhost";
		MrcToolProperties.setupToolProperties(mPowerRoot);
		String ec2_private_ip = MrcToolProperties.getToolProperty("ec2_private_ip");
		// The configured private IP is used as the MySQL user's host only when it is longer than
		// three characters; otherwise the user is created for localhost.
		if(ec2_private_ip != null && ec2_private_ip.length() > 3){
			ec2Ip = ec2_private_ip;
		}
		
		SpringStore2 ss2 = new SpringStore2(mPowerRoot);
        Connection conn = ss2.getConn(MRC_CLOUD_DS);
		
		String accountUp = account.toUpperCase();
		// Upper-cases the name and backtick-quotes it with inner backticks doubled, so "acct3"
		// becomes `ACCT3`.
		String accountId = "`" + accountUp.replace("`", "``") + "`";
		String sql = "CREATE DATABASE " + accountId;
		// runSql logs and returns failures instead of throwing, so an existing database or user
		// does not stop the grants or the MRCUSERACCT insert.
		this.runSql(conn, sql);
		
		String ec2User = sqlLiteral(user) + "@" + sqlLiteral(ec2Ip);
		sql = "CREATE USER " + ec2User + " IDENTIFIED BY " + sqlLiteral(pswd);
		this.runSql(conn, sql);
		
		sql = "grant all privileges on " + accountId + ".* to " + ec2User ;
		this.runSql(conn, sql);

		sql = "grant all privileges on sakila.* to " + ec2User ;
		this.runSql(conn, sql);
		
		boolean exist = MRCUSERACCT.exist(user, accountUp, conn);
		
		// The user-account row is inserted only when it is missing, so rerunning for the same pair
		// adds no duplicate.
		if(!exist) {
			MRCUSERACCT.insertUserAccount(user, accountUp, conn);
		}

        ss2.releaseConn(MRC_CLOUD_DS, conn);
	}

	/** The value as a quoted SQL string literal, with backslashes and quotes escaped. */
	private static String sqlLiteral(String value) {
		// "O'Brien" becomes 'O''Brien'; backslashes are doubled because MySQL treats them as
		// escapes in string literals by default.
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	// Copy the derby database for the account.
	public String setupEmbeddedDB(String mPowerRoot, String account, String user, String pswd) {
		// Copies derby/bin/mrcdb to a sibling folder, such as mrcdb_mrccloud_mysql1_acct3. It
		// returns a message when that folder exists or the source is missing, but a failed copy is
		// only logged and still returns "".
		String error = "";
		String derbydb = mPowerRoot + "derby" + sep + "bin" + sep + "mrcdb";
        String cusFile = derbydb + "_" + CUSTOMER_CLOUD_DS + "_" + account;
        
		File cusDerbyDir = new File(cusFile);
		if(cusDerbyDir.exists()) {
			log.info(cusFile + " already exists. ");
			error = "This database has already been configured";
			return error;
		}		
		
        File dbdir0 = new File(derbydb);
		if(!dbdir0.exists()) {
			log.info("mrcdb not found in " + derbydb);
			error = "mrcdb not found in " + derbydb; 
			return error;
		}
		try {
			FileUtils.copyDirectory(dbdir0, cusDerbyDir);
			log.info("Copied " + dbdir0 + " to " + cusDerbyDir);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return error;
	}
	
	private void setupSpringContext(String mPowerRoot, String account, String user, String pswd, String cusDs){
		//mPowerRoot: C:/m-power_distribution/m-power/
		
		String loc = mPowerRoot + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep;
		String fileDist = loc + "mrc-spring-context-dist-cloud.xml";
		String fileAcct = loc + CloudUtil.accountSpringFile(account);
		File fileD = new File(fileDist);
		// An existing account Spring file is left untouched.
		if(new File(fileAcct).exists()) {
			log.info(fileAcct + " already exists.");
			return;
		}
		
		try {
			String filestr = FileUtils.readFileToString(fileD);
			
			// ${SDB} takes the account as typed, ${DERBY} the customer datasource name, and
			// ${PASS} the encrypted password rather than the plain one.
			filestr = StringUtils.replace(filestr, "${USER}", user);
			filestr = StringUtils.replace(filestr, "${SDB}", account);
			filestr = StringUtils.replace(filestr, "${DERBY}", cusDs);
			
			/// encrypt password
			pswd = MrcSpringEncryptor.encrypt(pswd);
			filestr = StringUtils.replace(filestr, "${PASS}", pswd);
			
	    	File fileA = new File(fileAcct);
			FileUtils.writeStringToFile(fileA, filestr);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
    void setupDD(String mPowerRoot, String account, String user, String pswd, String cusDs){
        // setup data dictionary
        SpringStoreCloud ssc = new SpringStoreCloud(mPowerRoot, account);
        // The schema named after the upper-cased account is created first; then MRCPRDCT and
        // MRCPRFIL rows link the upper-cased user to it.
        Connection conn = ssc.getConn(cusDs);

        MRCCRTDCT crtdct = new MRCCRTDCT();
        String lib = account.toUpperCase();
        crtdct.createSchema("Database", lib, conn, 11);

		// escape the string literals
		String userLiteral = user.toUpperCase().replace("'", "''");
		String libLiteral = lib.trim().replace("'", "''");

		// Add new row into MRCPRDCT
		String sql1 = "INSERT INTO MRCAPPLLIB.MRCPRDCT VALUES('" + userLiteral + "','"+ libLiteral + "')";
		this.runSql(conn, sql1);

		// Add new row into MRCPRFIL
		String sql2 = "INSERT INTO MRCAPPLLIB.MRCPRFIL VALUES('" + userLiteral + "', 'QPRINT', 'QBATCH','"
				+ libLiteral + "', 'MRCJOBD','Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y')";
		this.runSql(conn, sql2);

		String sql = "CREATE TABLE MRCAPPLLIB.MRCPRFSEC("
				+ "USRPRF VARCHAR(50), "
				+ "ALLTBL CHAR(1) , "
				+ "TBLALTER CHAR(1) , "
				+ "TBLREG CHAR(1) , "
				+ "TBLCRT CHAR(1) , "
				+ "TBLEDT CHAR(1) ,"
				+ "ALLSEC CHAR(1) , "
				+ "SECUSERS CHAR(1), "
				+ "SECOPTIONS CHAR(1), "
				+ "SECAPPSEC CHAR(1), "
				+ "SECTOGGLE CHAR(1), "
				+ "ALLUPD CHAR(1), "
				+ "ALLEDF CHAR(1), "
				+ "EDFDSCONF CHAR(1), "
				+ "EDFDDCONF CHAR(1), "
				+ "EDFSEC CHAR(1), "
				+ "EDFHTML CHAR(1), "
				+ "ALLTEMP CHAR(1), "
				+ "ALLUDF CHAR(1), "
				+ "ALLUTL CHAR(1), "
				+ "UTLMSG CHAR(1), "
				+ "UTLPROM CHAR(1), "
				+ "UTLDOC CHAR(1),"
				+ "UTLTHEME CHAR(1), "
				+ "ALLSYS CHAR(1), "
				+ "ALLCRTDD CHAR(1), "
				+ "ALLLANG CHAR(1), "
				+ "UTLDASH CHAR(1), "
				+ "TBLSYN CHAR(1), "
				+ "CORETBL CHAR(1), "
				+ "CSTMCD CHAR(1), "
				+ "SECROLES CHAR(1))";
		// If MRCPRFSEC already exists, runSql only logs the failure and the method continues.
		this.runSql(conn, sql);

        HelperUtil.addAndUpdateFENNELIN2(mPowerRoot, 11, lib, conn);
        ssc.releaseConn(cusDs, conn);
    }

    /**
     * Returns null on success, or the SQLException message.
     */
    public String runSql(Connection conn, String sql) {
    	String msg = null;
        try {
        	Statement stmt = conn.createStatement();
        	
        	// Masks everything after "IDENTIFIED BY", ignoring case and across lines, so "CREATE
        	// USER 'u'@'h' IDENTIFIED BY 'p'" is logged as "CREATE USER 'u'@'h' IDENTIFIED BY
        	// '***'"; the unmasked SQL is what runs.
        	String logSql = sql.replaceAll("(?is)(IDENTIFIED BY ).*", "$1'***'");
        	log.info("Run sql="+logSql);
        	int affected = stmt.executeUpdate(sql);
        	
            log.info(affected + " affected for sql="+logSql);
        	
            stmt.close();
        } catch (SQLException e) {
        	log.error(e.getMessage() ,e);
        	msg = e.getMessage();
        }
        return msg;
    }

    /**
     * True when the query returns at least one row; an SQL error counts as not found.
     */
    boolean exist(Connection conn, String sql) {
    	boolean found = false;
        try {
        	Statement stmt = conn.createStatement();
        	
        	ResultSet rs = stmt.executeQuery(sql);
        	if(rs.next()) {
                    log.info("Record exists for sql="+sql);
                    found = true;
            }

            stmt.close();
        } catch (SQLException e) {
        	log.error(e.getMessage() ,e);
        }
        return found;
    }

    public String setupCustMrcjava(String mPowerRoot, String account, String user, String pswd) {
    	// copy mrcjava-dist/ to the account's app location
    	String error = "";
		String srcDir = mPowerRoot + "mrcjava-dist";
		String custDir = CloudUtil.appLocationRoot(mPowerRoot, account);
        
		File cusDerbyDir = new File(custDir);
		// If the app folder exists, the method returns before the Spring file step, so that file
		// is never rewritten for an existing account.
		if(cusDerbyDir.exists()) {
			log.info(custDir + " already exists. ");
			return error; // Must be configured already
		}		
		
        try {
        	File src = new File(srcDir);
			FileUtils.copyDirectory(src, cusDerbyDir);
			log.info("Copied " + srcDir + " to " + cusDerbyDir);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		// copy mrc-spring-context.xml to the account's spring file in classes/
		// modify the new spring context file.
		String loc = CloudUtil.appClassLocation(mPowerRoot, account);
		String fileSrc = loc + sep + "mrc-spring-context.xml";
		String fileDist = loc + sep + CloudUtil.accountSpringFile(account);
		File src = new File(fileSrc);
		File dst = new File(fileDist);
		try {
			FileUtils.copyFile(src, dst);
			String filestr = FileUtils.readFileToString(dst);
			
			filestr = StringUtils.replace(filestr, "${USER}", user);
			// Unlike setupSpringContext, ${SDB} is upper-cased here.
			filestr = StringUtils.replace(filestr, "${SDB}", account.toUpperCase());
			
			/// encrypt password
			pswd = MrcSpringEncryptor.encrypt(pswd);
			filestr = StringUtils.replace(filestr, "${PASS}", pswd);
			
			// add/change id in mysql cloud compatible datasource:
			String id = "id=\"mysql1_mrccloud_" + account + "\"";
			// Only the exact attribute id="mysql1" changes, becoming id="mysql1_mrccloud_acct3"
			// for account acct3.
			filestr = StringUtils.replace(filestr, "id=\"mysql1\"", id);
			
			FileUtils.writeStringToFile(dst, filestr);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return error;
	}
	// put the account's .properties in the tenant folder,
    // copied from tenant.properties
    public String setupTenantsProperty(String mPowerRoot, String account){
    	// Creates the tenant folder when needed and copies tenant.properties to
    	// account_<lower-case account>.properties, so ACCT3 gives account_acct3.properties. An
    	// existing file is kept, and the method returns null or the copy error.
    	String msg = null;
    	String folder = CloudUtil.tenantFolder(mPowerRoot);
    	File ffile = new File(folder);
    	if(!ffile.exists())
    		ffile.mkdirs();
    	String propFil = folder + sep + "account_" + account.toLowerCase() + ".properties";
    	File pfile = new File(propFil);
    	if(!pfile.exists()) {
	    	File tenantF = new File(folder+ sep + "tenant.properties");
	    	try {
				FileUtils.copyFile(tenantF, pfile);
				log.info("Created: " + pfile);
			} catch (IOException e) {
				msg = e.getMessage();
				e.printStackTrace();
			}
	    	
    	}
    	return msg;
    }
	
	public static void main(String args[]) {
		Account account = new Account();
		// setupAccount never touches the servlet context, so provisioning can run here without a
		// container.
		account.setupAccount("C:/m-power_distribution/m-power/", "acct3", "user3", "user3");
	}

}
