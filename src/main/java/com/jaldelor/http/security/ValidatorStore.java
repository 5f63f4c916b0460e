/*
 * Chooses and builds the IValidation used to check a login, based on a numeric validation type.
 * validator first lets a loginSelection request parameter pick a matching ValidationSource, which
 * replaces both the type and the datasource, then hands off to validator2. validator2 maps each
 * type code to a concrete validator. It takes hosts, drivers and credentials from MrcSpringConfig,
 * table details from the login or security-table configuration, and custom validators from the
 * Spring context. Unknown types, unmatched selections and failed connections yield null.
 */
package com.jaldelor.http.security;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.MrcSpringConfig;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.Util;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.menuing.UserTableConfig;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

public class ValidatorStore {
	/**
	 * Type code for a validator supplied as a Spring bean rather than built here.
	 */
	public static final int CUSTOM_VALIDATOR_TYPE=101;
	private static final Logger log = LogManager.getLogger(ValidatorStore.class);


	public static IValidation validator( LoginConfig loginConfig,  String dstype, HttpServletResponse res, HttpServletRequest req) {
		IValidation validato;
		String vltypep = loginConfig.group_validationType;
		// group_validationType must be numeric; anything else throws NumberFormatException here.
		int vltype = Integer.parseInt( vltypep);
		if (loginConfig.doSignonSelection) {
			// user selection overrides vltype
			int selection = Util.getRequestParam(req, "loginSelection", -1);
			if (selection != -1) {
				// A selection with no matching source returns a null validator rather than falling
				// back to the configured type.
				ValidationSource vSource = getValidValidationSource(loginConfig, selection);
				if (vSource == null) {
					return null;
				}

				int  vSourceType = -1;
				try {vSourceType  = Integer.parseInt( vSource.getValidation_type());
				}catch (Exception e) {}
				// The source was found by matching its parsed type to selection, so here
				// vSourceType equals selection. vltype takes that value and dstype becomes the
				// source's datasource.
				if (vSourceType != -1 ) {
					vltype = selection;
					dstype = vSource.getDatasource();
				}
			}
		}

		validato = validator2( loginConfig,  vltype, dstype, res,  req );
		return validato;
	}

	public static IValidation validator2( LoginConfig loginConfig, int vltype, String dstype, HttpServletResponse res, HttpServletRequest req) {

		// Library named in the session. Its security-table configuration, when present, overrides
		// the login config for table validation, and the library also names the custom validator
		// bean.
		String lib1 = (String) req.getSession().getAttribute("ses-key-library");
		UserConfig securityTableConfig = RuntimeMenuUtil.getTableConfig(lib1);

		String qTable,colUser, colPswd;

		log.debug("Now create validator for valid_type=" + vltype + " and datasourcetype=" + dstype);

		// 101: custom
		// 0, 1: as400 user
		// 2, 3: vldl
		// 4: db user
		// 5: table
		// 6: ldap
		// 7: domino sso
		// 8: webservice
		// 15: salesforce sso
		if (vltype == CUSTOM_VALIDATOR_TYPE) {
			return getCustomValidator( loginConfig,  dstype,  req, res, lib1);
		}
		else if (vltype == 0 || vltype == 1 || vltype == 4) {
			return getValidator(dstype, vltype);
		} else if (vltype == 2 || vltype == 3) {
			// For example, library SECLIB and list USERS give /qsys.lib/SECLIB.lib/USERS.vldl.
			String lib = loginConfig.validateby_libname;
			String vldl = loginConfig.validateby_vlist;
			String vldList = "/qsys.lib/" + lib + ".lib/" + vldl + ".vldl";
			return getVldlValidator(dstype, vldList);
		} else if (vltype == 5) {

			qTable = loginConfig.validate_table;
			colUser = loginConfig.validate_coluser;
			colPswd = loginConfig.validate_colpswd;
			String sha = loginConfig.validate_encryption_type;

			// use information from in security config if it is available
			if ( securityTableConfig != null ) {
				UserTableConfig userTableConfig = securityTableConfig.getUserTableConfig();
				qTable = userTableConfig.getTable();
				colUser = userTableConfig.getUsername();
				colPswd = userTableConfig.getPassword();
				sha = userTableConfig.getSha();

				// for ms_sql the security table is qualified by database name only, so add the dbo schema
				if (qTable.toUpperCase().contains(lib1.toUpperCase() + "." + "MRCSEC1".toUpperCase() ) &&
					dstype.contains("ms_sql")) {
					// For example, table APPDB.MRCSEC1 with library APPDB becomes
					// APPDB.dbo.MRCSEC1, with the schema inserted at the first dot.
					int pos = qTable.indexOf(".");
					qTable = qTable.substring(0, pos) + ".dbo" + qTable.substring(pos);
				}
			}

			return getTableValidator(dstype, qTable, colUser, colPswd, sha);
		} else if (vltype == 6) {
			// An empty or missing activeDirectoryURL falls back to the LDAP host configured for
			// the datasource.
			return getLDAPValidator( loginConfig.activeDirectoryURL, dstype, vltype);
		}
		else if (vltype == 7) {
			String ssoUrl = loginConfig.ssoUrl;
			String ltpaTokenCookieDomain = loginConfig.ltpaTokenCookieDomain;
			return new ValidationDominoSSO(ssoUrl, ltpaTokenCookieDomain, res);
		}
		else if (vltype == 8) {
			String webserviceUrl  = loginConfig.webserviceUrl ;
			return getWebserviceValidator(webserviceUrl, req);

		} else if (vltype == 15) {
			// The redirect target comes from the datasource's LDAP host setting in
			// MrcSpringConfig.
			return getSalesforceValidator(dstype, req, res);

		} else {
			// Unknown type codes are logged and give no validator.
			log.error("Can not create login validator for valid_type=" + vltype + ". passed in datasourcetype=" + dstype );
			return null;
		}
	}

	private static IValidation getValidator(String dstype, int vltype) {
		IValidation validator = null ;
		String driver;
		String ip;
		// as400 user: local or remote
		if( vltype== 0 || vltype==1 ){
			ip= MrcSpringConfig.getIP(dstype);
			validator= new ValidationAS400User(ip, vltype);
		}
		// db user
		else if( vltype== 4 ){
			driver = MrcSpringConfig.getDriverName(dstype);
			String url= MrcSpringConfig.getConnUrl(dstype) ;
			validator= new ValidationDbUser( driver, url);
		}
		// Returns null for any type other than 0, 1 or 4; validator2 calls this only for those.
		return validator;
	}

	private static IValidation getVldlValidator(String dstype, String vldList) {
		String ip, sysuser, syspswd;
		ip = MrcSpringConfig.getIP(dstype);
		sysuser = MrcSpringConfig.getUser(dstype);
		syspswd = MrcSpringConfig.getPswd(dstype);
		IValidation validator = new ValidationAS400Vldl(ip, vldList,
				sysuser, syspswd);
		return validator;
	}

	public static IValidation getTableValidator( String dstype, String qtable, String colUser, String colPswd, String shaType) {
		Connection conn = null;
		try {

			// A connection failure is logged and yields null. On success the connection passes to
			// ValidationTable, which closes it after one check.
			conn = MrcConnection.getConnection( dstype );
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
		}
		if (conn == null) return null;

		ValidationTable vt = new ValidationTable(conn, qtable, colUser, colPswd, dstype);
		vt.setEncryption_type( shaType);
		return vt;
	}

	private static IValidation getLDAPValidator(String host, String dstype, int vltype) {

		if (host == null || host.isEmpty()) {
			host = getLDAPValidatorFromSpringConfig(dstype);
		}
		return new ValidationLDAP(host, vltype );
	}

	public static String getLDAPValidatorFromSpringConfig(String dstype) {
		return MrcSpringConfig.getIPForLDAP(dstype);
	}

	private static IValidation getWebserviceValidator(String webserviceUrl,
			HttpServletRequest req) {
		return new ValidationWebservice(webserviceUrl, req);
	}


	// 101 custom
	private static IValidation getCustomValidator(LoginConfig config,  String dstype, HttpServletRequest req, HttpServletResponse res, String lib) {

		ApplicationContext acontext = SpringStore.instance();
		Object[] args = {config,  dstype,  req,  res};
		IValidation customValidator;
		try {
			// A bean named customValidatorFor plus the library, e.g. customValidatorForAPPLIB,
			// takes precedence. Failing that, the generic customValidator bean is used. Both
			// receive the config, datasource, request and response as arguments, and a missing
			// generic bean lets the exception propagate.
			customValidator = (IValidation) acontext.getBean("customValidatorFor" +lib  , args);
		} catch (NoSuchBeanDefinitionException ex) {
			customValidator = (IValidation) acontext.getBean("customValidator", args);
		}
		if (customValidator == null)  {
			log.info("No custom validator bean has been set up in mrc-spring-context.xml with ID: customValidator");
		}
		return customValidator;
	}

	private static IValidation getSalesforceValidator(String dstype, HttpServletRequest req, HttpServletResponse res) {
		String salesforceURL;
		salesforceURL = MrcSpringConfig.getIPForLDAP(dstype);
		return new ValidationSalesforceSSO(salesforceURL, req, res);
	}

	private static ValidationSource getValidValidationSource( LoginConfig loginConf,  int vType) {
		List<ValidationSource> validationSources  = loginConf.validationSources;
		// Returns null for a null or empty list or when nothing matches. Sources whose type is not
		// numeric are skipped, and the first source whose type equals vType wins.
		if ( validationSources == null || validationSources.size() == 0)
			return null;

		for ( ValidationSource validationSource :  validationSources) {
			int sourceValidationType = -1;
			try {sourceValidationType = Integer.parseInt(validationSource.getValidation_type());
			} catch (Exception e) {}

			if ( sourceValidationType == vType )
				return validationSource;
		}
		return null;
	}
}
