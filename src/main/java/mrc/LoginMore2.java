/*
 * Decides a login by finding the visitor's app among configured entries and running that entry's
 * semicolon-separated numeric validator types in order. When appInConfig finds no entry, checkUser
 * returns a marker that sends the caller to regular sign-on. Otherwise the first validator
 * returning null accepts the user, and any other outcome yields one generic error.
 */
package mrc;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.IValidation;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.ValidatorStore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class LoginMore2 {
	private static final Logger log = LogManager.getLogger(LoginMore2.class);
	
	public static final String USE_REGULAR_SIGNON_LOGIC = "USE_REGULAR_SIGNON";

	/**
	 * Returns null on success, the regular sign-on marker, or the generic error text.
	 */
	String checkUser(Visitor visitor, HttpServletResponse res, HttpServletRequest req, 
		String mrcuser, String mrcpswd, boolean idcaseb, boolean pscaseb ){
		
		LoginConfig loginConf = visitor.getLoginConfig();
		List<String[]> apps = new ArrayList<String[]>();
		
		String[] app = appInConfig(apps, visitor);
		if( app == null ) return USE_REGULAR_SIGNON_LOGIC;
		
		String dataSource = visitor.getDatasourceType();
		String dsInLogin = loginConf.datasource;
		// A blank datasource in the login config counts as unset, so the visitor's type is kept.
		if( dsInLogin != null && dsInLogin.trim().length() > 0 ){
			dataSource = dsInLogin;
		}
		
		String vltype2 = app[1];
		if( vltype2 == null || vltype2.trim().length() == 0 ){
			return "The Username or password you entered is incorrect.";
		}
		
		String msg = "The Username or password you entered is incorrect.";
		IValidation validator = null;
		// For example, "3; x;5" tries type 3, skips x as non-numeric, then tries 5.
		String[] vltypes = vltype2.split(";");
		for( String str : vltypes ){
			String vltypep = str.trim(); 
			if( NumberUtils.isNumber(vltypep) ){
				int vltype = Integer.parseInt(vltypep);
				validator = ValidatorStore.validator2(loginConf, vltype, dataSource, res, req);
				log.info("Validate user with type "+vltype+" using Validator "+validator);
				msg = validator.validateUser(mrcuser, mrcpswd, idcaseb, pscaseb);
				if( msg == null ){
					log.info("Validate user passed by Validator "+validator);
					break;
				}
			}
		}
		// Overwrites the last validator's own message so every failure looks alike.
		if (msg != null)
			msg = "The Username or password you entered is incorrect.";
		return msg;
	}
	
	private String[] appInConfig(List<String[]> apps, Visitor visitor ){
		String[] app = null;
		// Entries are keyed by app name plus "s", so app "mrc" matches "mrcs"; the first exact
		// match wins.
		String reqApp = visitor.getAppName()+"s";
		for( String[] strs : apps ){
			String appc = strs[0];
			if( appc.equals(reqApp) ){
				app = strs;
				break;
			}
		}
		return app;
	}

}
